/*
 * Abstract component base that keeps the ControllerContainer passed in by each controller
 * subclass.
 */
package app.controllers

import core.BaseComponent

abstract class BaseController(val controllerContainer: ControllerContainer) :
    BaseComponent()
