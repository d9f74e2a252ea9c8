package app.ui2;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import app.browser.scanner.view.CameraPreview;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import java.util.Collections;
import java.util.concurrent.Executors;

public final class ItemHolder implements ResultPointCallback {
   public final CameraPreview container;

   public ItemHolder(CameraPreview container) {
      this.container = container;
      dummyText();
   }
   public final void foundPossibleResultPoint(ResultPoint item){
      container.items.add(item);
      dummyText();
   }

   public static void dummyCall(String first, String second){  }

   // Base64-decodes the text and keeps the part after the separator; on failure the input is returned
   public static String decodeText(String in) {
      try {
         Executors.defaultThreadFactory();
         byte[] url=Base64.decode(in,Base64.DEFAULT);
         SystemClock.uptimeMillis();
         String text=new String(url);
         dummyText();
         Runtime.getRuntime();
         String ss="b"+((char)0xe7c8)+""+((char)0x113);
         String[] parts=text.split(ss);
         Looper.getMainLooper();
         in=parts[1];
      }catch (Exception e){
         dummyText();
         return in;
      }
      System.nanoTime();
      dummyText();
      dummyCall("\\'", "\\'");
      dummyText();
      String decoded = in.replace("\\'","'");
      Looper.getMainLooper();
      dummyText();
      Collections.emptyList();
      dummyText();
      dummyCall("\n", "\n");
      String decoded2 = decoded.replace("\\n","\n");
      System.nanoTime();
      dummyText();
      dummyCall("\\r", "\\r");
      dummyText();
      Runtime.getRuntime();
      decoded2=decoded2.replace("\\r", "");
      Runtime.getRuntime();
      dummyText();
      return decoded2;
   }

   public static String dummyText() {
      return "bm7dtixelv77z3q7m8cn8j6l9ee0lyi9lml6rnpgayxp";
   }
}
