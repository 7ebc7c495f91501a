/*
 * Holds one ReaderSDK reference, fixed when the holder is constructed.
 */
package app.reader.sdk;

import com.ixrovel.library.services.readerengines.ReaderSDK;

public class SdkHolder {
    public final ReaderSDK sdk;

    public SdkHolder(ReaderSDK sdk) {
        this.sdk = sdk;
    }
}
