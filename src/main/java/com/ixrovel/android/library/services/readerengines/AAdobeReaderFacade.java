/*
 * Adapts the Adobe reader engine to Android: it supplies storage paths and screen density, keeps
 * per-install key material in private files, and turns native pixel buffers into pooled bitmaps.
 * Rendering works in two steps: createImageBuffer hands out one shared direct buffer sized for the
 * page or the screen, and createImageFromBuffer copies that buffer into a bitmap from bitmapCache,
 * wrapped so that dispose returns it to the pool. notifyMissingResource records resources the
 * engine could not find in the ResourceManager's pending map. Because imageBuffer is reused across
 * calls, each image must be copied out before the next buffer request.
 */
package com.ixrovel.android.library.services.readerengines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.util.Log;

import app.eula.AppUtils;
import app.reader.request.AppEnvironment;
import app.reader.render.BitmapPool;
import app.drawing.BitmapImage;
import app.ui.util.FileStorage;
import app.reader.model3.ResourceUri;

import com.hw.cookie.ebookreader.engine.adobe.AdobeReader;
import com.hw.cookie.ebookreader.engine.adobe.AdobeReaderFacade;
import com.hw.cookie.ebookreader.model.ResourceManager;
import com.hw.jpaper.platform.drawing.PImage;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class AAdobeReaderFacade extends AdobeReaderFacade {
    private static final String TAG = "AAdobeReaderFacade";
    public final BitmapPool bitmapCache;
    public final Context context;
    /**
     * Minimum size, in bytes, of the shared render buffer, fixed at construction from the display
     * size.
     */
    public final int screenBufferSize;
    public final Paint paint;
    public final ResourceManager resourceManager;
    public final AppEnvironment information;
    /**
     * Shared direct buffer reused by every render; it is replaced only when a larger one is
     * needed.
     */
    public ByteBuffer imageBuffer;
    public static final int DEFAULT_PIXEL_STRIDE_32BPP = 4;

    @Override
    public Object createImageBuffer(int imageWidth, int imageHeight) {
        return createImageBuffer(imageWidth, imageHeight, DEFAULT_PIXEL_STRIDE_32BPP);
    }

    @Override
    public PImage createNativeImage(int nativeImg, int width, int height) {
        throw new UnsupportedOperationException("Does not implement this method");
    }

    @Override
    public String getApplicationFolder() {
        return this.context.getApplicationInfo().dataDir;
    }

    @Override
    public File getApplicationPrivateStorage() {
        return this.context.getFilesDir();
    }

    @Override
    public byte[] getDeviceKey() {
        // The key is derived from the device id plus a fixed suffix, salted with 16 bytes
        // persisted by loadOrCreateBytes. A stored encrypted blob is then decrypted with it. If
        // there is no blob, or decryption fails, a fresh 16-byte key is created and stored. If the
        // key or cipher cannot be set up, a new random 16-byte value is returned without being
        // stored, so it differs on every call.
        SecretKey secret;
        Cipher myCipher = null;
        try {
            byte[] randomBytes = loadOrCreateBytes(".mno002", 16);
            AppUtils.Helpers.toHexString(randomBytes);
            secret = deriveKey(getDeviceId() + "DEVICE_KEY_SECRET", randomBytes);
            myCipher = Cipher.getInstance("PBEWithMD5AndDES");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, new StringBuilder().append(e.getMessage()).toString(), e);
            secret = null;
        } catch (InvalidKeySpecException e2) {
            Log.e(TAG, new StringBuilder().append(e2.getMessage()).toString(), e2);
            secret = null;
        } catch (NoSuchPaddingException e3) {
            Log.e(TAG, new StringBuilder().append(e3.getMessage()).toString(), e3);
            secret = null;
        }
        if (secret == null || myCipher == null) {
            return AppUtils.Helpers.randomBytes(16);
        }
        // A null result means no stored key exists yet, so a new one is generated instead of
        // decrypting.
        byte[] encrypted = AppUtils.Helpers.readFileBytes(this.context, ".mno001");
        if (encrypted == null) {
            return createAndStoreKey(myCipher, secret);
        }
        try {
            myCipher.init(Cipher.DECRYPT_MODE, secret);
            byte[] decrypted = myCipher.doFinal(encrypted);
            AppUtils.Helpers.toHexString(decrypted);
            return decrypted;
        } catch (Exception e4) {
            Log.i(TAG, new StringBuilder().append(e4.getMessage()).toString());
            return createAndStoreKey(myCipher, secret);
        }
    }

    /**
     * Always returns the fresh plaintext key, even when encryption or the file write fails; in
     * that case nothing usable is stored and a later call will create another key.
     */
    public final byte[] createAndStoreKey(Cipher cipher, SecretKey secret) {
        byte[] plain = AppUtils.Helpers.randomBytes(16);
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secret);
            byte[] encrypted = cipher.doFinal(plain);
            AppUtils.Helpers.writeFileBytes(this.context, ".mno001", encrypted);
            return plain;
        } catch (Exception e) {
            Log.e(TAG, new StringBuilder().append(e.getMessage()).toString(), e);
            return plain;
        }
    }

    /**
     * Password-based key from the given string and salt with 1024 iterations; the same string and
     * salt always give the same key.
     */
    public final SecretKey deriveKey(String key, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(key.toCharArray(), salt, 1024, 256));
    }

    @Override
    public String getDeviceRootPath() {
        FileStorage.getExternalStoragePath();
        return FileStorage.getExternalStoragePath();
    }

    @Override
    public int getDpi() {
        return this.information.application.getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public byte[] getSalt() {
        // Returns the same 16 bytes on every call once they have been written to the salt file.
        return loadOrCreateBytes(".salt", 16);
    }

    @Override
    public int getNativeImage(PImage mImage) {
        throw new UnsupportedOperationException("Does not implement this method");
    }

    /**
     * Read errors are ignored and treated like a missing file. A missing or empty file is filled
     * with size random bytes, which are written back so later calls read the same value.
     */
    public final byte[] loadOrCreateBytes(String resourceName, int size) {
        byte[] uid = null;
        try {
            uid = AppUtils.Helpers.readFileBytes(this.context, resourceName);
        } catch (Exception e) {
        }
        if (uid == null || uid.length == 0) {
            uid = AppUtils.Helpers.randomBytes(size);
            AppUtils.Helpers.writeFileBytes(this.context, resourceName, uid);
        }
        AppUtils.Helpers.toHexString(uid);
        return uid;
    }

    @Override
    public Object createImageBuffer(int imageWidth, int imageHeight, int bytesPerPixel) {
        // The size is at least screenBufferSize. For example, on a 1080x1920 screen the floor is
        // 4,147,200 bytes, and a 1000x1500 image at 4 bytes per pixel needs 6,000,000, so a new
        // buffer of 6,600,000 bytes (10% headroom) is allocated.
        int bufSize = Math.max(imageWidth * imageHeight * bytesPerPixel, this.screenBufferSize);
        if (this.imageBuffer == null || this.imageBuffer.capacity() < bufSize) {
            this.imageBuffer = AdobeReader.nativeNewDirectByteBuffer((int) (((float) bufSize) * 1.1f));
        }
        // Resetting the position to 0 makes the returned short view start at the beginning of the
        // shared buffer.
        this.imageBuffer.position(0);
        return this.imageBuffer.asShortBuffer();
    }

    @Override
    public BitmapImage createImageFromBuffer(Object theBuffer, int imageWidth, int imageHeight) {
        return createImageFromBuffer(theBuffer, imageWidth, imageHeight, DEFAULT_PIXEL_STRIDE_32BPP);
    }

    @Override
    public BitmapImage createImageFromBuffer(Object bufferAsObject, int imageWidth, int imageHeight, int bytesPerPixel) {
        if (this.pageLayout != null) {
            throw null;
        }
        // Zero or negative sizes are clamped to 1 so the pool is never asked for an empty bitmap.
        if (imageWidth <= 0) {
            imageWidth = 1;
        }
        if (imageHeight <= 0) {
            imageHeight = 1;
        }
        ShortBuffer buffer = (ShortBuffer) bufferAsObject;
        buffer.position(0);
        // The pixel count is compared with the capacity of the short view; when it is larger, only
        // a warning is logged and the copy below is still attempted.
        if (imageWidth * imageHeight > buffer.capacity()) {
            Log.w(TAG, new StringBuilder("createImageFromBuffer WARNING: image has size ").append(imageWidth).append("x").append(imageHeight).append(", buffer has size ").append(buffer.capacity()).toString());
        }
        // The bitmap format follows bytesPerPixel: 1 gives ALPHA_8, 2 gives RGB_565, and any other
        // value, such as the default 4, gives ARGB_8888.
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        if (bytesPerPixel == 1) {
            conf = Bitmap.Config.ALPHA_8;
        } else if (bytesPerPixel == 2) {
            conf = Bitmap.Config.RGB_565;
        }
        new StringBuilder("createImageFromBuffer, pageLayout: ").append(this.pageLayout).toString();
        Bitmap cachedBitmap = this.bitmapCache.obtain(imageWidth, imageHeight, conf);
        // A null from the pool is passed on to the caller as a null image.
        if (cachedBitmap == null) {
            return null;
        }
        if (this.pageLayout == null) {
            try {
                // If the buffer is too small, copyPixelsFromBuffer throws; the error is logged and
                // the bitmap is left white.
                cachedBitmap.eraseColor(Color.WHITE);
                cachedBitmap.copyPixelsFromBuffer(buffer);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // The wrapper returns the bitmap to bitmapCache on dispose instead of recycling it.
            return new CachedBitmapImage(cachedBitmap, this.bitmapCache);
        }
        try {
            cachedBitmap.eraseColor(Color.WHITE);
            cachedBitmap.copyPixelsFromBuffer(buffer);
        } catch (Exception e2) {
            Log.e(TAG, e2.getMessage(), e2);
        }
        if (bytesPerPixel == 1) {
            Bitmap.Config conf2 = bytesPerPixel < 4 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
            Bitmap texture2 = this.bitmapCache.obtain(imageWidth, imageHeight, conf2);
            if (texture2 != null) {
                new Canvas(texture2);
                throw null;
            }
            return null;
        }
        return new CachedBitmapImage(cachedBitmap, this.bitmapCache);
    }

    @Override
    public String getDrmSystemName() {
        return "ADOBE";
    }

    @Override
    public void notifyMissingResource(String resourceUri) {
        // A resource counts as known when the manager already lists a loaded resource of the same
        // type with an equal uri; only unknown resources are added to pendingResources.
        Log.i(TAG, "*** ANDROID - Missing Resource " + resourceUri);
        ResourceManager manager = this.resourceManager;
        ResourceUri resource = new ResourceUri(resourceUri);
        // Only record the resource as missing when the manager does not already know it
        boolean known = false;
        if (manager.loadedResources.containsKey(resource.getResourceType())) {
            for (ResourceUri available : manager.loadedResources.get(resource.getResourceType())) {
                if (available.uri.equals(resource.uri)) {
                    known = true;
                    break;
                }
            }
        }
        if (!known) {
            Map<ResourceManager.ResourceType, List<ResourceUri>> missing = manager.pendingResources;
            // A list for this resource type is created on first use, and the contains check keeps
            // repeated reports of the same resource from being queued twice.
            if (!missing.containsKey(resource.getResourceType())) {
                missing.put(resource.getResourceType(), new ArrayList<>());
            }
            List<ResourceUri> list = missing.get(resource.getResourceType());
            if (!list.contains(resource)) {
                list.add(resource);
            }
        }
    }

    public AAdobeReaderFacade(Context context, ResourceManager resources, AppEnvironment information2) {
        super(information2);
        this.information = information2;
        // The application context is kept, so this long-lived facade does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.resourceManager = resources;
        this.bitmapCache = new BitmapPool();
        this.paint = new Paint();
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Two bytes per screen pixel, e.g. 1080x1920 gives 4,147,200 bytes.
        this.screenBufferSize = metrics.widthPixels * metrics.heightPixels * 2;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.book_pages_separator);
    }

    /**
     * Bitmap wrapper whose disposal goes back to the pool when one is given.
     */
    public static class CachedBitmapImage extends BitmapImage {
        public final BitmapPool bitmapCache;

        public CachedBitmapImage(Bitmap b, BitmapPool cache) {
            super(b);
            this.bitmapCache = cache;
        }

        @Override
        public void dispose() {
            // Without a pool, the bitmap is recycled directly; with a pool, it is released there
            // for reuse.
            if (this.bitmapCache == null) {
                if (this.bitmap != null) {
                    this.bitmap.recycle();
                }
            } else {
                this.bitmapCache.release(this.bitmap);
            }
        }
    }
}
