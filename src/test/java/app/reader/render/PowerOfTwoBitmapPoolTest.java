/*
 * Tests a bitmap pool that hands out bitmaps with each side rounded up to a power of two and takes
 * released ones back for reuse. It recycles bitmaps it cannot reuse.
 */
package app.reader.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerOfTwoBitmapPoolTest {

    @Test
    public void roundsSidesUpToPowersOfTwo() {
        // 300 rounds up to 512, while 256 is already a power of two and stays.
        assertEquals(512, PowerOfTwoBitmapPool.roundUpToPowerOfTwo(300));
        assertEquals(256, PowerOfTwoBitmapPool.roundUpToPowerOfTwo(256));
    }

    @Test
    public void reusesAReleasedBitmapOfTheSameSize() {
        PowerOfTwoBitmapPool pool = new PowerOfTwoBitmapPool();
        Bitmap first = pool.obtain(300, 700, Bitmap.Config.ARGB_8888);
        // A 300 by 700 request gives a 512 by 1024 bitmap.
        assertEquals(512, first.getWidth());
        assertEquals(1024, first.getHeight());
        pool.release(first);
        // A 400 by 600 request also rounds to 512 by 1024, so the released bitmap comes back.
        assertSame(first, pool.obtain(400, 600, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void recyclesBitmapsThatCouldNeverMatch() {
        PowerOfTwoBitmapPool pool = new PowerOfTwoBitmapPool();
        Bitmap odd = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A 300 by 300 bitmap has sides no request can round to, so release recycles it at once.
        pool.release(odd);
        assertTrue(odd.isRecycled());
        Bitmap pooled = pool.obtain(256, 256, Bitmap.Config.ARGB_8888);
        pool.release(pooled);
        Bitmap other = pool.obtain(512, 512, Bitmap.Config.ARGB_8888);
        assertNotSame(pooled, other);
        // After the 512 request, which gets a different bitmap, the idle 256 bitmap has been
        // recycled.
        assertTrue(pooled.isRecycled());
    }
}
