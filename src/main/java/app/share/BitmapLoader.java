/*
 * Decodes an image file into a Bitmap through BitmapFactory.decodeFile, which gives null when
 * decoding fails.
 */
package app.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

abstract public class BitmapLoader {
   public static final Bitmap loadBitmap(String path){
    return decodeBitmapFile(path);
   }

   public static final Bitmap decodeBitmapFile(String file){
       return BitmapFactory.decodeFile(file);
   }
}
