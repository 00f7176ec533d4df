/*
 * Shrinks a bitmap in two stages. compressBitmap re-encodes it as JPEG and decodes it back
 * downsampled by its height. compressToSize then lowers the JPEG quality in steps until the
 * encoded data is at most 100 KB and decodes that result.
 */
package com.renvodor.multispace.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public final class BitmapCompressor {
    private static Bitmap compressToSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] bytes = out.toByteArray();
        int quality = 90;
        while (true) {
            // Sizes are truncated to whole KB, so up to 103,423 bytes counts as 100 and passes;
            // the qualities tried are 100, 90, 80 and so on.
            if (bytes.length / 1024 <= 100) {
                return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, null);
            }
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        }
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Encodings over 1024 KB are redone at quality 80 before decoding.
        if (out.toByteArray().length / 1024 > 1024) {
        	out.reset();
        	bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        

        BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, options);
        options.inJustDecodeBounds = false;
        
        
        int width = options.outWidth;
        int height = options.outHeight;
        // Downsamples toward a height of about 126 px: a 1260 px tall image gives inSampleSize 10,
        // and heights under 126 give 0, which is raised to 1.
        int sampleSize = (int) (height / 126f); 
        
        
        if (sampleSize <= 0) 
        	sampleSize = 1;
        options.inSampleSize = sampleSize;

        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, options);
        
        
        
        
        bitmap = compressToSize(bitmap);

        return bitmap;
    }

}
