/*
 * Checks that ImageUtil.getBitmapFromURL decodes an image served by the test servers into a Bitmap
 * of its size, and returns null for a path nothing is served at.
 */
package com.kakao.gameutil.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import kakaoservers.ImageState;
import kakaoservers.KakaoServers;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    @Test
    public void loadsTheImageTheServerHosts() throws Exception {
        KakaoServers.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 3-by-2 PNG, so width and height cannot be swapped unnoticed.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Registered under the URL's path, which is how the request to that host finds it.
        ImageState.get().put("/images/profile.png", png.toByteArray());

        Bitmap bitmap = ImageUtil.getBitmapFromURL("https://k.kakaocdn.net/images/profile.png");
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());

        assertNull(ImageUtil.getBitmapFromURL("https://k.kakaocdn.net/images/missing.png"));
    }
}
