/*
 * Bridges text-to-speech events to the web reader. Speech callbacks post background tasks, start
 * shows the player and queues reading, and stop and pause update the JS side. The readiumJSApi
 * must be assigned before any method that uses it runs.
 */
package app.reader.epub.highlight

import app.reader.epub.AbstractBookReader
import app.reader.epub.BookReaderHolder
import app.reader.actions.ReaderActivityHost
import app.reader.panels.tts.AudioPlayerView

class TtsSpeaker (readerView: ReaderActivityHost, presenter: AbstractBookReader)
            : BookReaderHolder(readerView, presenter) {

    @JvmField var ttsPaused = false

    override fun onSpeechBoundary(textId: Long) {
        this.presenter.postBackgroundTask("TtsNextTask", TtsNextTask(this))
    }

    override fun onSpeechProgress(textId: Long) {
        this.presenter.postBackgroundTask("TtsPreviousTask", TtsPreviousTask(this))
    }

    override fun stopTts() {
        // Stops the base speech first, then tells the script to stop and disables its speech mode.
        super.stopTts()

        readiumJSApi.evaluate("IxrovelReader.tts.stop();")
        readiumJSApi.setTtsEnabled(false)
    }

    override fun startTtsRead() {
        // The running search is closed before the player is shown and reading is queued.
        getReaderComponent().closeSearch()
        (this.ttsListener as AudioPlayerView).show()
        this.ttsStarted = true
        this.presenter.postBackgroundTask("TTSReadTask", TtsStopTask(this))
    }

    override fun setTtsPaused(paused: Boolean) {
        val view = this.ttsListener
        if (view != null) {
            (view as AudioPlayerView).showAnimated(paused)
        }
        // Speech stays enabled in the script whether pausing or resuming; only the view and
        // ttsPaused reflect the pause.
        readiumJSApi.setTtsEnabled(true)
        ttsPaused = paused
    }

    lateinit var readiumJSApi: ReaderJsApi
}
