// Stand-in for the phone's screen capture, which Robolectric lacks: the system's consent screen
// (its answer carries a projection token), MediaProjection, whose virtual displays mirror what the
// phone's windows show (Phone.screen()) frame by frame into the surface they were given, the
// ImageReader that takes those frames (RGBA planes), and MediaRecorder's encoder, which writes the
// frames it gets while recording to its output file as a Motion-JPEG stream (one JPEG after another).
// The shadows are registered in src/test/resources/robolectric.properties.
package host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Unlike a real virtual display, which mirrors the screen continuously, each display here gets a
 * frame only when frame() runs, and at most one per 100 ms of either clock. A display gets frames
 * only if its surface came from the shadowed ImageReader or MediaRecorder, because the consumer is
 * looked up in CONSUMERS by surface.
 */
public final class ScreenCaptureStandIn {
    private static final long FRAME_MS = 100;
    private static final List<Mirror> MIRRORS = new CopyOnWriteArrayList<>();
    private static final Map<Surface, Consumer> CONSUMERS = new ConcurrentHashMap<>();

    private ScreenCaptureStandIn() {
    }

    /** The intent MediaProjectionManager.createScreenCaptureIntent() gives: the system's consent screen. */
    static boolean asks(Intent intent) {
        ComponentName consent = ((MediaProjectionManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent().getComponent();
        return consent != null && consent.equals(intent.getComponent());
    }

    /** What the consent screen hands back when the user taps "start now": the projection token. */
    static Intent grant() {
        Bundle token = new Bundle();
        token.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        return new Intent().putExtras(token);
    }

    /** One frame of the screen for every live virtual display due one (called on the main thread). */
    static void frame(Phone phone) {
        Bitmap screen = null;
        long now = SystemClock.uptimeMillis(), real = System.currentTimeMillis();
        for (Mirror m : MIRRORS) {
            if (!m.display.getDisplay().isValid()) {
                MIRRORS.remove(m);
                continue;
            }
            Consumer consumer = m.display.getSurface() == null ? null : CONSUMERS.get(m.display.getSurface());
            // a frame each 100 ms of the phone's clock or of real time, whichever comes first
            if (consumer == null || now - m.last < FRAME_MS && real - m.lastReal < FRAME_MS) continue;
            if (screen == null) screen = phone.screen();
            m.last = now;
            m.lastReal = real;
            consumer.take(Bitmap.createScaledBitmap(screen, m.width, m.height, true));
        }
    }

    private interface Consumer {
        void take(Bitmap frame);
    }

    private static final class Mirror {
        final VirtualDisplay display;
        final int width, height;
        long last = Long.MIN_VALUE / 2, lastReal;

        Mirror(VirtualDisplay display, int width, int height) {
            this.display = display;
            this.width = width;
            this.height = height;
        }
    }

    /** MediaProjection: a grant to mirror the screen into virtual displays until stopped. */
    @Implements(MediaProjection.class)
    public static class Projection {
        private final Map<MediaProjection.Callback, Handler> mCallbacks = new LinkedHashMap<>();
        private final List<VirtualDisplay> mDisplays = new ArrayList<>();
        private boolean mStopped;

        @Resetter
        public static void reset() {
            MIRRORS.clear();
            CONSUMERS.clear();
        }

        /**
         * Both arguments are ignored, so this projection is never tied to the system; the real
         * MediaProjection keeps the IMediaProjection and talks to the system through it.
         */
        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl) {
        }

        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
        }

        @Implementation
        protected synchronized void registerCallback(MediaProjection.Callback callback, Handler handler) {
            // A null handler means the main looper here, whereas the real MediaProjection uses the
            // looper of the thread that registers the callback.
            mCallbacks.put(callback, handler != null ? handler : new Handler(Looper.getMainLooper()));
        }

        @Implementation
        protected synchronized void unregisterCallback(MediaProjection.Callback callback) {
            mCallbacks.remove(callback);
        }

        @Implementation
        protected synchronized VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            if (mStopped) throw new IllegalStateException("MediaProjection stopped");
            DisplayManager dm = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
            VirtualDisplay display = dm.createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
            mDisplays.add(display);
            MIRRORS.add(new Mirror(display, width, height));
            return display;
        }

        /** The system ends the projection: its displays go, then the app hears onStop. */
        @Implementation
        protected synchronized void stop() {
            if (mStopped) return;
            mStopped = true;
            for (VirtualDisplay d : mDisplays) d.release();
            for (Map.Entry<MediaProjection.Callback, Handler> e : mCallbacks.entrySet()) e.getValue().post(e.getKey()::onStop);
        }
    }

    /** ImageReader: keeps the last maxImages frames its surface got; acquiring takes them as RGBA images. */
    @Implements(ImageReader.class)
    public static class Reader implements Consumer {
        @RealObject
        private ImageReader mReal;
        private final ArrayDeque<ByteBuffer> mFrames = new ArrayDeque<>();
        private Surface mSurface;

        @Implementation
        protected synchronized Surface getSurface() {
            if (mSurface == null) {
                mSurface = new Surface();
                CONSUMERS.put(mSurface, this);
            }
            return mSurface;
        }

        @Override
        public synchronized void take(Bitmap frame) {
            ByteBuffer pixels = ByteBuffer.allocateDirect(frame.getByteCount());
            frame.copyPixelsToBuffer(pixels);
            pixels.rewind();
            mFrames.add(pixels);
            while (mFrames.size() > mReal.getMaxImages()) mFrames.poll();
        }

        /**
         * There is no limit on images held at once; the real ImageReader throws
         * IllegalStateException once maxImages images are acquired and not yet closed.
         */
        @Implementation
        protected synchronized Image acquireNextImage() {
            ByteBuffer pixels = mFrames.poll();
            return pixels == null ? null : new Frame(mReal.getWidth(), mReal.getHeight(), pixels);
        }

        @Implementation
        protected synchronized Image acquireLatestImage() {
            while (mFrames.size() > 1) mFrames.poll();
            return acquireNextImage();
        }

        @Implementation
        protected synchronized void close() {
            if (mSurface != null) CONSUMERS.remove(mSurface);
            mFrames.clear();
        }
    }

    private static final class Frame extends Image {
        private final int mWidth, mHeight;
        private final long mTimestamp = SystemClock.elapsedRealtimeNanos();
        private final Plane[] mPlanes;

        Frame(int width, int height, final ByteBuffer pixels) {
            mWidth = width;
            mHeight = height;
            mPlanes = new Plane[] {new Plane() {
                @Override
                public int getRowStride() {
                    return mWidth * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels;
                }
            }};
        }

        @Override
        public int getFormat() {
            // This is always RGBA_8888, whatever format the ImageReader was created with; a real
            // Image carries the reader's own format.
            return android.graphics.PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return mWidth;
        }

        @Override
        public int getHeight() {
            return mHeight;
        }

        @Override
        public long getTimestamp() {
            return mTimestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return mPlanes;
        }

        @Override
        public void close() {
        }
    }

    /** MediaRecorder with a surface video source: encodes each frame it gets while recording as a JPEG. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder implements Consumer {
        private Surface mSurface;
        private OutputStream mOut;

        @Override
        @Implementation
        protected synchronized Surface getSurface() {
            if (getVideoSource() != MediaRecorder.VideoSource.SURFACE || getState() != STATE_PREPARED && getState() != STATE_RECORDING) {
                throw new IllegalStateException("getSurface needs a surface video source, after prepare()");
            }
            if (mSurface == null) {
                mSurface = new Surface();
                CONSUMERS.put(mSurface, this);
            }
            return mSurface;
        }

        @Override
        @Implementation
        protected synchronized void start() {
            super.start();
            try {
                mOut = new FileOutputStream(getOutputPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public synchronized void take(Bitmap frame) {
            if (mOut == null) return;
            // The output is a run of quality-60 JPEGs with no timestamps, whatever output format
            // and video encoder were set; the real MediaRecorder writes a playable container in
            // the chosen format.
            int w = getVideoWidth() > 0 ? getVideoWidth() : frame.getWidth(), h = getVideoHeight() > 0 ? getVideoHeight() : frame.getHeight();
            (w == frame.getWidth() && h == frame.getHeight() ? frame : Bitmap.createScaledBitmap(frame, w, h, true))
                    .compress(Bitmap.CompressFormat.JPEG, 60, mOut);
        }

        @Override
        @Implementation
        protected synchronized void stop() {
            super.stop();
            end();
        }

        @Override
        @Implementation
        protected synchronized void release() {
            end();
            if (mSurface != null) CONSUMERS.remove(mSurface);
            super.release();
        }

        private void end() {
            try {
                if (mOut != null) mOut.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            mOut = null;
        }
    }
}
