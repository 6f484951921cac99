/*
 * Consumer failure carrying its ConsumerInfo, under one fixed message.
 */
package hive

internal class ConsumerCreationException(val options: ConsumerInfo) :
  Exception("Consumer Creation Failed") {
  override val message: String = "Consumer Creation Failed"
}
