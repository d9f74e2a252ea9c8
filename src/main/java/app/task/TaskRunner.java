/*
 * Runs one of several small jobs on a worker or UI thread, chosen by an integer type code, with
 * the target object cast differently for each code. Type 14 decodes a barcode from an image file
 * and posts the outcome to the activity's handler. Type 16 starts a queued Request: it claims the
 * request by moving its state from 10 to 11, then either lets local handling take it or dispatches
 * it over the network and settles the cache and queue by the outcome. Codes without a case do
 * nothing.
 */
package app.task;


import app.download.RequestQueue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;


import app.browser.StringDecoder;
import app.browser.BrowserActivity;
import app.browser.scanner.activity.FlashlightActivity;
import app.codec.ActionCallback;
import app.codec.ListenerHolder;
import app.ui.DownloadListenerImpl;
import app.ui.ViewClickListener;
import app.ui.WebReloadChecker;
import app.web.AppConfig;



import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import app.util.AppUtils;


import app.download.MessageBuilder;
import app.download.NetworkDispatcher;
import app.download.NetworkHost;
import app.download.Request;
import app.download.RequestCache;
import app.download.RequestManager;
import app.download.RequestRegistry;
import app.download.Task;


import message.ErrorWrapper;

import strings.StringUtils;


import java.util.Hashtable;

import source.BitmapSource;
import com.google.zxing.Binarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.MultiFormatReader;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run, and with it the class the target must be; a mismatched pair fails
     * with a ClassCastException when run is called.
     */
    public final int type;
    /**
     * Object the selected job works on; for type 16 it must be a Request.
     */
    public final Object target;

    public TaskRunner(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 7:
                // The target is an ActionCallback whose payload is the click listener that holds
                // the activity.
                ViewClickListener vl = ((ViewClickListener)((ActionCallback) target).payload);
                vl.activity.loadingView.setVisibility(View.GONE);
                    break;

            // Types 8 and 9 do the same thing: they call refreshComplete on the checker's refresh
            // layout.
            case 8:
                ((WebReloadChecker) target).refreshLayout.refreshComplete();
                break;

            case 9:
                ((WebReloadChecker) target).refreshLayout.refreshComplete();
                break;

            case 10:
                // The context comes through two wrappers: the holder's listener is an
                // ActionCallback whose payload is a BrowserActivity.
                Context context = ((BrowserActivity)((ActionCallback) ((ListenerHolder) target).listener).payload).activity;
                AppUtils.showToast(context, context.getString(2131492940));
                break;

            case 11:
                // Shows the same string resource as type 10, reached through the holder's
                // DownloadListenerImpl instead.
                Context saveContext = ((DownloadListenerImpl) ((ListenerHolder) target).listener).host.activity;
                AppUtils.showToast(saveContext, saveContext.getString(2131492940));
                break;

            case 14:
                    final FlashlightActivity activity = (FlashlightActivity) target;
                    Result result = null;
                    String imagePathInner = activity.filePath;
                    // With no file path the decode is skipped and the handler gets 102.
                    if (!TextUtils.isEmpty(imagePathInner)) {

                        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
                        // The character set hint goes through decodeText first and then
                        // StringDecoder.decode.
                        hints.put(DecodeHintType.CHARACTER_SET, StringDecoder.decode(decodeText("x5bDvMSHYWLEk1pXSEVqV1hGcThTRFZWUkdPR1hGcThTRHg1aG14STA9YWLEk8eYZsSJ")));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first decode reads only the image size and allocates no pixels, so
                        // the sample size can be worked out before the real decode.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePathInner, options);
                        options.inJustDecodeBounds = false;
                        // Scales by height against 200 pixels: a 1000 px tall image gives 5 and a
                        // 150 px one gives 0, which is raised to 1. BitmapFactory rounds any
                        // sample size down to a power of two, so 5 decodes at one quarter size.
                        int sampleSize = (int) (options.outHeight / (float) 200);
                        if (sampleSize <= 0)
                            sampleSize = 1;
                        options.inSampleSize = sampleSize;
                        Bitmap scanBitmap = BitmapFactory.decodeFile(imagePathInner, options);
                        // A file that is missing or holds no image decodes to null, and 102 is sent.
                        if (scanBitmap != null) {
                            com.google.zxing.Reader reader = new MultiFormatReader();

                            BitmapSource bbmp = new BitmapSource(scanBitmap);
                            Binarizer binarizer = new HybridBinarizer(bbmp);
                            BinaryBitmap bitmap = new BinaryBitmap(binarizer);
                            try {
                                // A missing, bad-checksum or malformed code is printed and leaves
                                // result null, which sends 102.
                                result = reader.decode(bitmap, hints);
                            } catch (NotFoundException e) {
                                e.printStackTrace();
                            } catch (ChecksumException e) {
                                e.printStackTrace();
                            } catch (FormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Message 101 carries the decoded text in obj; message 102 carries no object.
                    if (result != null) {
                        Message m = new Message();
                        m.what = 101;
                        m.obj = result.getText();
                        activity.resultHandler.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = 102;
                        activity.resultHandler.sendMessage(m);
                    }
                    break;

            case 15:
                              ((Task)target).handleNext();
                              break;

            case 16:
                              processRequest();
                              break;

        }
    }

    private final void processRequest() {
        Request request = (Request)this.target;
        // Only a request in state 10 is started; any other state is logged with its key and left
        // unchanged.
        if (request.state != 10) {
            AppConfig.log(request,
                    StringDecoder.decode(decodeText("Ze6fiMSTYWLEk3c3ckR1c1NGWmNXcnhJTklhV2RvSUdOdmJtTjFjbkpsYm5RZ1kyRjFjMlVzSUhSb2FYTWdkR0Z6YXlBbFpDQjNhV3hzSUc1dmRDQnpkR0Z5ZEN3Z1ltVmpZWFZ6WlNCMGFHVWdiMllnYzNSaGRIVnpJR2x6Ymx3bmRDQjBiMHhoZFc1amFGQnZiMnc2SUNWa1pjV3J4SVBIbk1POHhJVT1hYsSTx5zHlsSV")),
                    request.getKey(), request.state);
            return;
        }

        MessageBuilder builder = request.builder;

        RequestCache cache = RequestManager.instance.getCache();

        try {
            // A builder already in the cache returns at once, before the state is claimed, so the
            // request stays at 10.
            if (cache.contains(builder)) {
                return;
            }

            // The state is checked again under the request's lock because it may have changed
            // since the first check. Setting 11 inside the lock makes the check and the claim one
            // step with respect to other code that locks the same object.
            synchronized (request.lock) {
                if (request.state != 10) {
                    AppConfig.log(request,
                            StringDecoder.decode(decodeText("x5rHlsSBYWLEk3g1cGh4SWRseGF2RWcwaHBaMmdnWTI5dVkzVnljbVZ1ZENCallYVnpaU3dnZEdocGN5QjBZWE5ySUNWa0lIZHBiR3dnYm05MElITjBZWEowTENCMGFHVWdjM1JoZEhWeklHTmhibHduZENCaGMzTnBaMjRnZEc4Z2RHOUdhV3hsUkc5M2JteHZZV1JUWlhKMmFXTmxMQ0JpWldOaGRYTmxJSFJvWlNCemRHRjBkWE1nYVhOdVhDZDBJSFJ2VEdGMWJtTm9VRzl2YkRvZ0pXUmx4YXZFZzhXcnhhdkVodz09YWLEk8eYx5TEgw==")),
                            request.getKey(), request.state);
                    return;
                }
                request.state = 11;
            }

            RequestQueue queue = RequestRegistry.queue;
            queue.add(builder);

            int id = builder.getId();
            String targetPath = builder.path;

            boolean isDirectory = builder.isDirectory;
            String fileName = builder.fileName;
            // A folder target is checked as the file inside it. With no file name the path passed
            // for local handling becomes null.
            if (targetPath != null && isDirectory) {
                targetPath = fileName != null ? StringUtils.joinPath(targetPath, fileName) : null;
            }
            // When local handling accepts the id and path, nothing is dispatched and the request
            // stays at 11.
            if (!AppConfig.handleLocally(id, targetPath, false, true)) {
                ActionCallback actionCallback = NetworkHost.callback;
                String url = builder.url;
                // The target was joined above for the local check only, so the path and the
                // folder flag are reread from the builder before dispatch.
                targetPath = builder.path;
                isDirectory = builder.isDirectory;
                int progressCount = builder.progressCount;

                // The dispatcher is the payload of the shared NetworkHost callback. Its boolean
                // result, together with the request state, picks one of three outcomes below.
                boolean success = ((NetworkDispatcher) actionCallback.payload).dispatch(url, targetPath, isDirectory, progressCount);

                // State -2 is read after dispatch returns. A dispatch that succeeded is then
                // stopped through the callback by request key, and the cache is left as it is.
                if (request.state == -2) {
                    AppConfig.log(request,
                            StringDecoder.decode(decodeText("xavHlMSDYWLEk1lzZVd4SWxseGF2RWcwaHBaMmdnWTI5dVkzVnljbVZ1ZENCallYVnpaU3dnZEdocGN5QjBZWE5ySUNWa0lIZHBiR3dnWW1VZ2NHRjFjMlZrTEdKbFkyRjFjMlVnYjJZZ2RHaGxJSE4wWVhSMWN5QnBjeUJ3WVhWelpXUXNJSE52SUhSb1pTQndZWFZ6WlNCaFkzUnBiMjRnYlhWemRDQmlaU0JoY0hCc2FXVmtaY1dyeElQRHZHYkVpUT09YWLEk8ecZsSF")),
                            request.getKey());
                    if (success) {
                        actionCallback.stop(request.getKey());
                    }
                } else if (success) {
                    // On success the builder is taken out of the cache.
                    cache.remove(builder);
                } else {
                    // On failure an error is reported only when the builder is not already cached.
                    if (!cache.contains(builder)) {
                        String error = StringDecoder.decode(decodeText("YseUxIVhYsSTdzd4aHhJdGx4YXZFZzA5alkzVnlJRlZ1YTI1dmQyNGdSWEp5YjNJc0lIZG9aVzRnY21WeGRXVnpkQ0IwYnlCemRHRnlkQ0J0WVhsaVpTQnpiMjFsSUhCeWIySnNaVzBnYVc0Z1ltbHVaR1Z5TENCdFlYbGlaU0IwYUdVZ2NISnZZMlZ6Y3lCM1lYTWdhMmxzYkdWa0lHbHVJSFZ1Wlhod1pXTjBaV1F1WmNXcnhJUEhsTU82eElzPWFixJNlYcSH"));
                        ErrorWrapper errorWrapper = request.toError(new RuntimeException(error));

                        // When the queue's entries lack the builder, it is removed from the cache
                        // and added to the queue again before the error is sent.
                        boolean notify = queue.entries.isEmpty() || !queue.entries.contains(builder);
                        if (notify) {
                            cache.remove(builder);
                            queue.add(builder);
                        }
                        queue.notifyError(builder, errorWrapper);
                    }
                }
            }
        } catch (Throwable t) {
            // Any throwable, including one raised by the cache or queue calls, is reported to the
            // queue as an error for this builder.
            t.printStackTrace();
            RequestRegistry.queue.notifyError(builder, request.toError(t));
        }
    }

    public static String token() {
        return "exrx1nt6dzpp36oxishbg2okluikbj7b8o3w0qsry";
    }

    public static void mark(String first, String second) {}

    // Base64 payload; the text is the part after the divider
    public static String decodeText(String encodedText) {
        String divider = "ab\u0113";
        String base64EncodedString;
        try {
            base64EncodedString = new String(Base64.decode(encodedText, Base64.DEFAULT));
            // The decoded text is split on the divider and the second piece is kept. Without a
            // divider the index fails and the input comes back unchanged, and any text after a
            // second divider is dropped.
            base64EncodedString = base64EncodedString.split(divider)[1];
        } catch (Exception ex) {
            return encodedText;
        }
        // Undoes escapes left in the text: an escaped quote becomes a quote, a literal backslash-n
        // becomes a newline and a literal backslash-r is removed.
        String decodedString = base64EncodedString.replace("\\'", "'");
        String newLine = "\n";
        decodedString = decodedString.replace("\\n", newLine);
        decodedString = decodedString.replace("\\r", "");
        return decodedString;
    }

    @Override
    public boolean equals(Object obj) {
        switch (type) {
            case 16:
                // For type 16 the runner also equals the very Request instance it wraps, so a
                // lookup by that request matches this runner. Other types use identity only.
                return super.equals(obj)
                        || obj == (Request)target;

            default:
                return super.equals(obj);
        }
    }
}
