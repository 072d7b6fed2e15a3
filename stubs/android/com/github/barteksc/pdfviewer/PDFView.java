// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served by the registry): shows the one page asked for with the platform's PdfRenderer, fitted to the view's width, without swiping, zooming or annotation rendering; where the platform cannot render it (Robolectric has no PdfRenderer), the view stays blank and the error is logged, as the library logs a load error.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;

/**
 * Shows a page of a PDF file. The page fills the view's width from its top left corner, so the
 * zoom stays 1 and the offsets are those of that page in a horizontal strip of pages.
 */
public class PDFView extends View {

    private Bitmap pageBitmap;
    private int currentPage;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public float getZoom() {
        return 1f;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public float getCurrentXOffset() {
        return -currentPage * getWidth();
    }

    public float getCurrentYOffset() {
        return 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap != null) {
            canvas.drawBitmap(pageBitmap, 0, 0, null);
        }
    }

    private void show(final Configurator configurator) {
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    show(configurator);
                }
            });
            return;
        }
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(configurator.file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            int pageCount = renderer.getPageCount();
            currentPage = Math.max(0, Math.min(configurator.defaultPage, pageCount - 1));
            try (PdfRenderer.Page page = renderer.openPage(currentPage)) {
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getWidth() * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                pageBitmap = bitmap;
            }
            invalidate();
            if (configurator.onPageChangeListener != null) {
                configurator.onPageChangeListener.onPageChanged(currentPage, pageCount);
            }
        } catch (IOException | RuntimeException | LinkageError e) {
            Log.e("PDFView", "load pdf error", e);
            pageBitmap = null;
            invalidate();
        }
    }

    /**
     * Collects the display settings; load shows the document.
     */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator pageSnap(boolean pageSnap) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public void load() {
            show(this);
        }
    }
}
