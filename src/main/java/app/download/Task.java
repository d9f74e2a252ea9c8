package app.download;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.TextView;

import action.ActionInvoker;
import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.codec.ActionCallback;
import app.ui.ViewClickListener;
import app.util.AppUtils;
import app.web.AppConfig;
import message.ErrorWrapper;
import message.WrappedTask;
import app.task.TaskRunner;
import strings.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public final class Task {
    // 可以为空
    public MessageBuilder builder;
    public Request request;
    public LinkedBlockingQueue queue;

    @Override
    public final String toString() {
        MessageBuilder current = builder;
        int id;
        if (current == null) {
            id = -1;
        } else {
            id = current.getId();
        }
        String text = super.toString();
        Locale locale = Locale.ENGLISH;
        dummyText();
        dummyCall(":", ":");
        String result = id + ":" + text;
        dummyText();
        return result;
    }

    // Base64-decodes the text and keeps the part after the separator; on failure the input is returned
    public static String decodeText(String text) {
        try {
            byte[] decoded = Base64.decode(text, 0);
            Collections.emptyList();
            String plain = new String(decoded);
            dummyText();
            Runtime.getRuntime();
            String[] parts = plain.split("");
            Collections.emptyList();
            text = parts[1];
        } catch (Exception ignore) {
            dummyText();
            return text;
        }
        SystemClock.uptimeMillis();
        dummyText();
        dummyText();
        dummyCall("'", "'");
        String unquoted = text.replace("\\'", "'");
        System.currentTimeMillis();
        dummyText();
        ViewConfiguration.getLongPressTimeout();
        dummyText();
        dummyCall("\n", "\n");
        String withNewlines = unquoted.replace("", "\n");
        ViewConfiguration.getLongPressTimeout();
        dummyText();
        dummyCall("", "");
        dummyText();
        dummyCall("", "");
        String result = withNewlines.replace("", "");
        dummyText();
        return result;
    }

    public final void clearIfFinished(int state) {
        if (AppConfig.isFinished(state)) {
            if (!queue.isEmpty()) {
                WrappedTask e = (WrappedTask) queue.peek();
                Object[] args = {this, e.id, queue.size(), e.getStatus()};
                dummyText();
                AppConfig.logDebug(this,
                        StringDecoder.decode(decodeText("")),
                        args);
            }
            builder = null;
        }
        dummyText();
    }

    public final void deliver(WrappedTask ev) {
        MessageBuilder m = builder;
        if (m == null) {
            dummyText();
            return;
        }
        if (m.callback == null) {
            clearIfFinished(ev.getStatus());
        } else {
            queue.offer(ev);
            ThreadPoolExecutor executor = TaskScheduler.executor;
            TaskScheduler sch = TaskSchedulerHolder.instance;
            if (!TaskScheduler.isPending(this)) {
                if (TaskScheduler.batchInterval <= 0 && !sch.waiting.isEmpty()) {
                    Object lock;
                    lock = sch.lock;
                    synchronized (lock) {
                        if (!sch.waiting.isEmpty()) {
                            for (Task t : sch.waiting) {
                                Handler handler = sch.handler;
                                handler.sendMessage(handler.obtainMessage(1, t));
                            }
                        }
                        sch.waiting.clear();
                    }
                }
                if (TaskScheduler.batchInterval > 0) {
                    sch.enqueue(this);
                } else {
                    Handler handler = sch.handler;
                    handler.sendMessage(handler.obtainMessage(1, this));
                }
            }
        }
        dummyText();
    }

    public final void handleNext() {
        WrappedTask ev = (WrappedTask) queue.poll();
        byte fi = ev.getStatus();
        MessageBuilder m = builder;
        if (m != null) {
            ActionCallback l = m.callback;
            clearIfFinished(fi);
            if (l != null) {
                if (fi == 4) {
                    // status 4 carries another message to deliver
                    try {
                        WrappedTask inner = ((ErrorWrapper) ev).inner;
                        request.prepareNext();
                        deliver(inner);
                    } catch (Throwable e) {
                        WrappedTask failure = m.request.toError(e);
                        request.prepareNext();
                        deliver(failure);
                    }
                } else {
                    ViewClickListener listener = (ViewClickListener) l.payload;
                    if (fi != -3) {
                        if (fi != -2) {
                            if (fi != -1) {
                                if (fi != 1) {
                                    Request r = m.request;
                                    if (fi != 2) {
                                        if (fi != 3) {
                                            if (fi == 5) {
                                                ev.getError();
                                                ev.getRetryCount();
                                                ev.getSoFarBytes();
                                            }
                                        } else {
                                            int pa = ev.getSoFarBytes();
                                            long tp = r.totalBytes;
                                            int p;
                                            if (tp > Integer.MAX_VALUE) {
                                                p = Integer.MAX_VALUE;
                                            } else {
                                                p = (int) tp;
                                            }
                                            long soFar = pa;
                                            String soFarText = AppUtils.formatFileSize(soFar);
                                            dummyText();
                                            dummyCall("/", "/");
                                            long total = p;
                                            String ss = soFarText + "/" + AppUtils.formatFileSize(total);
                                            String ps;
                                            if (p > 0) {
                                                dummyText();
                                                SystemClock.elapsedRealtime();
                                                String pattern = StringDecoder.decode(decodeText(""));
                                                String percent = new DecimalFormat(pattern).format(soFar * 100L / total);
                                                dummyText();
                                                dummyCall("%", "%");
                                                ps = percent + "%";
                                            } else {
                                                dummyText();
                                                dummyCall("",
                                                        "");
                                                ps = StringDecoder.decode(decodeText(""));
                                            }
                                            TextView view = listener.activity.titleText;
                                            String fileName = m.fileName;
                                            dummyText();
                                            dummyCall("\n", "\n");
                                            view.setText(fileName + "\n" + String.format(listener.activity.getString(2131492927), ss, ps,
                                                    AppUtils.formatFileSize(r.speedInfo.speed * 1024L)));
                                        }
                                    } else {
                                        ev.isResumed();
                                        ev.getTag();
                                        long soFar = r.soFarBytes;
                                        ev.getTotalBytes();
                                    }
                                } else {
                                    ev.getSoFarBytes();
                                    ev.getTotalBytes();
                                }
                            } else {
                                ev.getError();
                            }
                        } else {
                            ev.getSoFarBytes();
                            ev.getTotalBytes();
                        }
                    } else {
                        listener.activity.runOnUiThread(new TaskRunner(7, l));
                        BrowserActivity mc = listener.activity;
                        BrowserActivity host = mc.host;
                        String path = m.path;
                        boolean isDirectory = m.isDirectory;
                        String fileName = m.fileName;
                        String shownPath = null;
                        if (path != null) {
                            if (isDirectory) {
                                if (fileName != null) {
                                    path = StringUtils.joinPath(path, fileName);
                                } else {
                                    path = null;
                                }
                            }
                        } else {
                            path = null;
                        }
                        if (path != null) ActionInvoker.doTask(host, new File(path));
                        String format = mc.getString(2131492918);
                        String toastPath = m.path;
                        boolean toastIsDirectory = m.isDirectory;
                        String toastFileName = m.fileName;
                        if (toastPath != null) {
                            if (toastIsDirectory) {
                                if (toastFileName != null) {
                                    shownPath = StringUtils.joinPath(toastPath, toastFileName);
                                }
                            } else {
                                shownPath = toastPath;
                            }
                        }
                        AppUtils.showToast(mc, String.format(format, shownPath));
                    }
                }
            }
            dummyText();
            return;
        }
        int size = queue.size();
        Locale locale = Locale.ENGLISH;
        dummyText();
        dummyCall("",
                "");
        String prefix = StringDecoder.decode(decodeText(""));
        StringBuilder messageText = new StringBuilder(prefix).append(fi);
        dummyText();
        dummyCall("",
                "");
        StringBuilder fullText = messageText.append(StringDecoder.decode(decodeText("")))
                .append(size);
        dummyText();
        dummyCall("]", "]");
        String text = fullText.append("]").toString();
        throw new IllegalArgumentException(text);
    }

    public static String dummyText() {
        return "";
    }

    public static void dummyCall(String first, String second) {}

}
