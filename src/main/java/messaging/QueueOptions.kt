/*
 * Has no state; MessageDispatcher.a ignores it when making an i_2 queue.
 */
package messaging

class QueueOptions
