/*
 * Resumes one consumer by id while holding the media mutex, which serialises it with other
 * holders.
 */
package app.media

import kotlinx.coroutines.sync.withLock

class ConsumerResumeTask(private val mediaSoup: DyteMediaSoup, private val consumerId: String){
    suspend operator fun invoke() {
        mediaSoup.mediaMutex.withLock {
            mediaSoup.resumeConsumer(consumerId)
        }
    }

}
