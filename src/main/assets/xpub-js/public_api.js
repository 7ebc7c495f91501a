/*
 * The xpub public API that every content document of an xpub book gets: its calls go to the app
 * through the bridges the reader registers (recordingsCallbacks, shareCallbacks, uxCallbacks), and
 * the app answers through xpub.callFunction(callbackId, result...).
 */
(function () {
    if (window.xpub) {
        return;
    }
    var callbacks = {};
    var nextId = 1;

    // Registers a one-time answer and gives its id to the bridge call.
    function later(callback) {
        var id = nextId++;
        callbacks[id] = callback || function () { };
        return id;
    }

    function bridge(name) {
        return window[name] || {};
    }

    window.xpub = {
        callFunction: function (id) {
            var callback = callbacks[id];
            if (callback) {
                delete callbacks[id];
                callback.apply(null, Array.prototype.slice.call(arguments, 1));
            }
        },
        storage: {
            exists: function (namespace, uuid, callback) {
                bridge('recordingsCallbacks').exists(namespace, uuid, later(callback));
            },
            getContentURL: function (namespace, uuid, callback) {
                bridge('recordingsCallbacks').getContentURL(namespace, uuid, later(callback));
            },
            save: function (namespace, uuid, mimeType, content, callback) {
                bridge('recordingsCallbacks').notifyStorageSave(namespace, uuid, mimeType, content, later(callback));
            },
            remove: function (namespace, uuid, callback) {
                bridge('recordingsCallbacks').notifyStorageDelete(namespace, uuid, later(callback));
            },
            notifyLocalStorage: function (notification) {
                bridge('recordingsCallbacks').notifyLocalStorage(JSON.stringify(notification));
            }
        },
        recordings: {
            isRecording: function (callback) {
                bridge('recordingsCallbacks').isRecording(later(callback));
            },
            start: function (namespace, uuid, callback) {
                bridge('recordingsCallbacks').notifyRecordingsAudioStart(namespace, uuid, 0, later(callback));
            },
            stop: function (callback) {
                bridge('recordingsCallbacks').notifyRecordingsAudioStop(later(callback));
            }
        },
        share: function (message) {
            bridge('shareCallbacks').share(message);
        },
        toggleMenu: function () {
            bridge('uxCallbacks').toggleMenu();
        }
    };
})();
