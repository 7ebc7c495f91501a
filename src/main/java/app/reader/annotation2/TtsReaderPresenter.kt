/*
 * Connects text-to-speech playback to the reader. It owns the sentence extractor created in
 * initSearchHighlights and clears its cached sentences when playback changes. Reading starts by
 * stopping any speech, closing search, showing the player and posting a background navigation
 * task.
 */
package app.reader.annotation2

import app.log.Logger
import app.reader.actions.ReaderActivityHost
import app.reader.epub.AbstractBookReader
import app.reader.epub.BookReaderHolder
import app.reader.panels.tts.AudioPlayerView
import app.reader.render.SentenceExtractor
import app.reader.search2.BaseBookReader
import app.reader.tts.TtsSpeaker
import com.hw.cookie.document.model.Permissions

/**
 * The presenter for the TTS feature.
 */
class TtsReaderPresenter(readerView: ReaderActivityHost, presenter: AbstractBookReader) :
    BookReaderHolder(readerView, presenter) {

    @JvmField var searchHighlights: SentenceExtractor? = null

    override fun clearSearchHighlights() {
        if (searchHighlights != null) {
            val cache = searchHighlights!!.sentenceCache
            // Keys are copied to a list first so entries can be removed without changing the key
            // set while it is iterated.
            cache.keySet().toList().forEach { cache.removeAll(it) }
            searchHighlights!!.currentSentence = null
        }
    }

    override fun initSearchHighlights() {
        canPlay = bookReader.hasPermission(Permissions.Type.PLAY)
        searchHighlights = SentenceExtractor(bookReaderPresenter, bookReader as BaseBookReader)
    }

    /**
     * Ongoing speech is stopped and the search closed before the player is shown. Reading then
     * runs as a background task.
     */
    override fun startTtsRead() {
        Logger.debug("MRA-948 >>> read text")
        TtsSpeaker.INSTANCE.stopSpeaking()
        // The player shown next needs ttsListener to be a non-null AudioPlayerView; unlike
        // onPlaybackChanged, there is no null check here.
        getReaderComponent().closeSearch()
        // display TTS audio player
        (ttsListener as AudioPlayerView).show()
        ttsStarted = true
        bookReaderPresenter.postBackgroundTask("TTSReadTask", TtsNavigationTask(this))
    }

    override fun onPlaybackChanged(paused: Boolean) {
        if (ttsListener != null) {
            (ttsListener as AudioPlayerView).showAnimated(paused)
        }
        clearSearchHighlights()
    }

}
