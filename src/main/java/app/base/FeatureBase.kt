package app.base

/** Base of the meeting's feature objects; [featureId] tells which feature an object is. */
abstract class FeatureBase(val featureId: Int)
