/*
 * Lets a user hand-sign or mark up a downloaded PDF and upload the result. The PDF named in the
 * intent's JSON is downloaded into a cache folder and shown in a horizontally paged viewer.
 * Strokes drawn on an overlay are stamped as a PNG onto the current page, producing a new file
 * that replaces the one on screen. Submitting uploads the latest file and polls its status every
 * two seconds until it reaches 2, then writes the URL back into the PDF record and closes. Three
 * path fields track the original download, the file on screen and the last stamping target; the
 * original is kept for reset and for saving to the phone.
 */
package com.selveno.bdpdf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import download.DownloadListener2;
import download.Downloader;
import app.files.FileSaver;
import app.files.UriUtils;
import json.JsonUtil;
import adapter.ButtonOptionAdapter;
import app.pdfdata.PdfDataSaver;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.upload.FileItemFetcher;
import app.upload.FileUploader;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdfiles.entity.FileItem;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdpdf.R;
import com.selveno.bdpdf.entity.PdfData;
import com.selveno.bdpdf.view.CommonTitleView;
import com.selveno.bdpdf.view.PaintView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.loading.CenterLoadingDialog;
import com.selveno.bdviews.pop.BottomSelectWidowButtonStyle;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener itself, so onClick dispatches the four toolbar buttons by view id.
 */
public class PdfActivity extends NeedLoginActivity implements View.OnClickListener {

    /**
     * Milliseconds between status polls, passed to postDelayed.
     */
    private final int DELAY_INTERVAL=2000;

    private CommonTitleView titleView;
    private PDFView pdfView;
    /**
     * Its bitmap is what saveDrawingToPdf stamps onto the page.
     */
    private PaintView drawingView;//签名view
    private LinearLayout drawStartButton,eraserButton,resetButton;
    private TextView submitButton;
    private RelativeLayout loadingLayout;

    private CenterLoadingDialog loadingDialog;

    /**
     * Cache subfolder that receives both the download and every stamped copy.
     */
    private String pdfDir;
    private PdfData pdfData;
    /**
     * Also the file that is uploaded on submit and reloaded by loadPdfView; it changes after each
     * successful stamping.
     */
    private String currentPath;//可用路径，
    /**
     * Not deleted until onDestroy, since reset and saving the original both need it.
     */
    private String downloadedPath;//下载的原文件路径
    /**
     * Given a new timestamped name before each stamping; onClick compares it with currentPath
     * afterwards to tell whether the stamping succeeded.
     */
    private String outputPath;//输出路径

    /**
     * Updated by the viewer's page listener and passed as defaultPage on reload, so the view stays
     * on the same page after stamping or reset.
     */
    private int currentPage=0;//当前显示页

    private PdfDataSaver pdfSaver;

    /**
     * Set true only after a page has been stamped and false again on reset; uploadPdf skips the
     * upload while it is false.
     */
    private boolean hasEdits=false;

    private BottomSelectWidowButtonStyle saveOptionsDialog;

    /**
     * Created lazily on the first poll and reused; pending polls are removed in onDestroy.
     */
    private Handler delayHandler;
    private FileItemFetcher fileItemFetcher;


    /**
     * Uses titleView and the buttons, so it depends on initData having already found the views.
     */
    @Override
    public void initViews() {
        pdfDir= FileSaver.getCacheDirPath(this)+"/pdfs";
        String pdfJson=getIntent().getStringExtra("pdf");
        // The "pdf" extra must be JSON text that parses into PdfData; start puts it under this
        // key.
        pdfData= JsonUtil.getInstance().getGson().fromJson(pdfJson,PdfData.class);

        titleView.setTitle("圈批修改");
        titleView.showRightButton();
        titleView.setCallback(new CommonTitleView.Callback() {
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onRightClick() {
                showSaveOptions();
            }
        });

        // Starts the asynchronous download; the three path fields stay null until its onComplete
        // runs.
        downloadPdf();

        drawStartButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Last step of submission; its callbacks dismiss loadingDialog, which uploadPdf creates
        // before any path can reach savePdfInfo.
        pdfSaver=new PdfDataSaver(this, new PdfDataSaver.SaveCallback() {
            @Override
            public void onFailure(int code, String msg) {
                loadingDialog.dismiss();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess() {
                loadingDialog.setMessage("保存完成");
                loadingDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Inflates the layout and looks up every view that initViews and the click handler use.
     */
    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this,R.color.white);
        setContentView(R.layout.acitvity_pdf);

        titleView=findViewById(R.id.title_view);
        pdfView=findViewById(R.id.pdf_view);
        drawingView =findViewById(R.id.pdf_drawing_view);

        drawStartButton =findViewById(R.id.draw_start);
        eraserButton =findViewById(R.id.draw_eraser);
        resetButton=findViewById(R.id.draw_reset);
        submitButton=findViewById(R.id.submit);

        loadingLayout=findViewById(R.id.pdf_loading);
    }

    /**
     * bitmap转byte
     */
    private byte[] bitmapToPngBytes(Bitmap bitmap) {
        // PNG keeps the bitmap's alpha channel, and the quality argument does not affect PNG
        // output.
        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
        return stream.toByteArray();
    }

    /**
     * 保存绘制
     */
    private void saveDrawingToPdf(Bitmap bitmap){
        // A null bitmap leaves all paths and hasEdits unchanged.
        if (bitmap==null) return;

        float zoom=pdfView.getZoom();//缩放比例
        // This local shadows the field and is read straight from the viewer.
        int currentPage=pdfView.getCurrentPage();//当前页序号，从0开始
        // Converts the viewer's scroll position to unzoomed view pixels and adds one view width
        // per earlier page; for example page 1, view width 1000, X offset -1100 and zoom 1 give
        // 1000-1100 = -100.
        float offsetX=currentPage*drawingView.getWidth()+pdfView.getCurrentXOffset()/zoom;
        float offsetY=pdfView.getCurrentYOffset()/zoom;

        // iText numbers pages from 1 and the viewer from 0, hence the +1.
        int pageNo=pdfView.getCurrentPage()+1;

        // A timestamped name, so each stamping writes a new file instead of the file being read.
        outputPath=pdfDir+"/"+ System.currentTimeMillis()+".pdf";
        PdfReader reader=null;
        FileOutputStream out=null;
        try {
            // Reads from currentPath, so successive stampings build on each other rather than on
            // the original.
            reader=new PdfReader(currentPath);

            out=new FileOutputStream(outputPath);
            PdfStamper stamper=new PdfStamper(reader,out);

            // Over-content is drawn above the page's existing content.
            PdfContentByte canvas=stamper.getOverContent(pageNo);

            //页面原始信息
            Rectangle pageInfo=reader.getPageSize(pageNo);
            //绘制区域宽度与PDF页面宽度之比
            float scale = drawingView.getWidth() / pageInfo.getWidth();

            Image image = Image.getInstance(bitmapToPngBytes(bitmap));
            image.setAlignment(1);
            // Both sizes keep the bitmap's height-to-width ratio. For example, getWidth() 600, zoom 2 and
            // a 1080x1920 bitmap give 300 and 600*1920/(1080*2) ≈ 533.
            image.scaleAbsolute(pageInfo.getWidth() / zoom, pageInfo.getWidth() * bitmap.getHeight() / (bitmap.getWidth() * zoom));
            // PDF coordinates start at the bottom-left, so y subtracts the visible height in
            // points from the page height; page height 800, view height 1600, zoom 1, Y offset 0
            // and scale 2 give 800-800 = 0.
            image.setAbsolutePosition(-offsetX/scale ,pageInfo.getHeight()-(drawingView.getHeight() / zoom-offsetY) / scale);

            canvas.addImage(image);
            // The stamped file is complete only after this close, so the switch to it comes
            // afterwards.
            stamper.close();

            //不要删除第一个pdf，重置和保存原文件时仍需要
            if (!currentPath.equals(downloadedPath)){
                // Deletes the copy from the previous stamping so stamped files don't pile up in
                // pdfDir.
                deleteFileIfExists(currentPath);
            }

            currentPath=outputPath;

            // Reloads the viewer from the new file at currentPage.
            loadPdfView();

            hasEdits=true;

        } catch (IOException | DocumentException e) {
            e.printStackTrace();
            ToastUtil.showToast("保存修改失败");
        } finally {
            // Both are closed whether stamping succeeded or not.
            if (reader!=null) reader.close();
            if (out!=null) {
                try { out.close(); } catch (IOException ignored) { }
            }
        }
    }

    /**
     * The fetcher and its callback are built on the first call only and then reused, so the url
     * saved on fetch failure is the one from that first call; new Handler() binds to the calling
     * thread's looper.
     */
    private Runnable statusQueryTask(String id, String divcol, String url){
        if (delayHandler==null){
            delayHandler=new Handler();
        }

        if (fileItemFetcher==null){
            fileItemFetcher=new FileItemFetcher(this, new FileItemFetcher.FileItemCallback() {

                @Override
                public void onSuccess(FileItem fileItem) {
                    // Status 2 ends polling and saves the returned URL; any other status schedules
                    // another fetch with the returned id, divcol and url, with no limit on
                    // attempts.
                    if (fileItem.getStatus()==2){
                        savePdfInfo(fileItem.getUrl());
                    }else {
                        scheduleStatusQuery(fileItem.getId(), fileItem.getDivcol(), fileItem.getUrl());
                    }
                }

                @Override
                public void onFailure(int code, String error) {
                    //查询失败时保存原url
                    savePdfInfo(url);
                }
            });
        }
        return new Runnable() {
            @Override
            public void run() {
                fileItemFetcher.fetchFileItem(id,divcol);
            }
        };
    }

    /**
     * Each poll waits DELAY_INTERVAL (2 s) before fetching.
     */
    private void scheduleStatusQuery(String id,String divcol,String url){
        Runnable task=statusQueryTask(id,divcol,url);
        delayHandler.postDelayed(task,DELAY_INTERVAL);
    }

    /**
     * 确定保存
     */
    private void confirmSubmit(){
        // In drawing mode it asks before uploading, since uploadPdf sends currentPath and strokes
        // not yet stamped are not in that file.
        if (drawStartButton.isSelected()){
            new MyAlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("最近一次修改还没有保存，是否继续？")
                    .setConfirmButton("提交", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            uploadPdf();
                        }
                    })
                    .setCancelButton("返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).create().show();
        }else{
            uploadPdf();
        }
    }

    /**
     * 删除文件（如果存在）
     */
    private void deleteFileIfExists(String path){
        // Paths are still null before the download completes.
        if (path==null) return;

        File file=new File(path);
        // The isFile check keeps a directory from being removed.
        if (file.exists() && file.isFile()){
            file.delete();
        }
    }

    /**
     * 下载pdf文件
     */
    private void downloadPdf(){
        // pdfData's value is the download source, and the file is written into pdfDir.
        Downloader.getInstance(this).download(pdfData.getValue(), pdfDir, true, new DownloadListener2() {
            @Override
            public void onStart(long fileSize) {
                // Listener callbacks are posted to the main looper because they touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });
            }

            @Override
            public void onProgress(int progress, long completedSize, long totalSize) {
            }

            @Override
            public void onComplete(Object result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // A File result and a Uri result both end as a filesystem path; all three
                        // path fields start equal, which means no edits yet.
                        if (result instanceof File) {
                            downloadedPath=((File) result).getPath();
                        } else if (result instanceof Uri) {
                            downloadedPath= UriUtils.getPath((Uri)result,PdfActivity.this);
                        }
                        currentPath=downloadedPath;
                        outputPath=downloadedPath;

                        //显示pdf
                        loadPdfView();
                    }
                });
            }

            @Override
            public void onError(String msg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtil.showToast(msg);
                    }
                });
            }
        });
    }

    private void loadPdfView(){
        // saveDrawingToPdf adds one view width per earlier page to the X offset, which fits this
        // side-by-side horizontal layout.
        pdfView.fromFile(new File(currentPath))
                .swipeHorizontal(true)
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .defaultPage(currentPage)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        currentPage=page;
                    }
                })//当页面变化时，更新当前页索引
                .enableAnnotationRendering(true)
                .load();
    }

    private void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 确定是否重置
     */
    private void confirmReset(){
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("重置后无法恢复，是否继续？")
                .setConfirmButton("重置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a stamped copy is deleted and replaced by the original; strokes are
                        // cleared and hasEdits reset either way, while drawing mode stays as it
                        // is.
                        if (currentPath!=null && !currentPath.equals(downloadedPath)){
                            deleteFileIfExists(currentPath);
                            currentPath=downloadedPath;

                            //显示pdf
                            loadPdfView();
                        }
                        drawingView.clear();
                        hasEdits=false;
                    }
                })
                .setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).create().show();
    }

    /**
     * 保存pdf信息
     */
    private void savePdfInfo(String value){
        // Reached only after uploadPdf has created loadingDialog; the saver's success callback
        // then closes the activity.
        loadingDialog.setMessage("正在保存信息...");
        // value is replaced with the uploaded URL, the same field downloadPdf used as its source.
        pdfData.setValue(value);
        pdfSaver.save(pdfData);
    }

    private void showSaveOptions(){
        List<String> options=new ArrayList<>();

        options.add("保存当前文件到手机");
        options.add("保存原文件到手机");

        // The dialog is built once; later calls reuse it with the option list from the first call.
        if (saveOptionsDialog==null){
            saveOptionsDialog=new BottomSelectWidowButtonStyle(this, options);
            saveOptionsDialog.setOnOptionClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
                @Override
                public void onClick(int position) {
                    // Position 0 saves the file on screen, any other position saves the original
                    // download.
                    String targetPath=position==0?currentPath:downloadedPath;
                    boolean isSaved=FileSaver.saveFile(PdfActivity.this,targetPath);
                    ToastUtil.showToast(isSaved?"已保存":"保存失败");
                    saveOptionsDialog.dismiss();
                }
            });
        }
        saveOptionsDialog.show();
    }

    @Override
    public void onLoginChecked() {

    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if (id==R.id.draw_start){
            // Ignored while already in drawing mode.
            if (drawStartButton.isSelected()) return;
            startDrawing();
        }else if (id==R.id.draw_eraser){
            drawingView.switchEraser();
        }else if (id==R.id.draw_reset){
            confirmReset();
        }else if (id==R.id.submit){
            // In drawing mode the submit button ends signing: it stamps the strokes and leaves
            // drawing mode only if stamping succeeded.
            if (drawStartButton.isSelected()){
                //pdf修改输出
                Bitmap bitmap=drawingView.getBitmap();
                saveDrawingToPdf(bitmap);
                // After a failed stamping currentPath and outputPath differ, so the strokes and
                // drawing mode are kept for another try.
                if (currentPath==null || !currentPath.equals(outputPath)) return;
                drawingView.clear();
                drawStartButton.setSelected(false);
                drawingView.setDrawable(false);
                submitButton.setText("提交");
            }else{
                confirmSubmit();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the original, the file on screen and the last output; paths that are null or
        // already gone are skipped by deleteFileIfExists.
        deleteFileIfExists(currentPath);
        deleteFileIfExists(outputPath);
        deleteFileIfExists(downloadedPath);
        // Stops pending status polls so no fetch runs after destruction.
        if (delayHandler!=null) delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startDrawing(){
        // The button's selected state is the drawing-mode flag that onClick and confirmSubmit
        // read.
        drawStartButton.setSelected(true);
        drawingView.setDrawable(true);
        submitButton.setText("结束手签");
    }

    private void uploadPdf(){
        // Without a stamped change nothing is uploaded and the activity just closes.
        if (hasEdits){
            //上传修改后的pdf文件
            loadingDialog=new CenterLoadingDialog.Builder(this)
                    .setMessage("正在上传pdf文件...")
                    .create();
            loadingDialog.show();

            // Uploads currentPath, the latest stamped file; status 2 saves the URL at once, and
            // any other status starts polling.
            FileUploader.uploadFile(new File(currentPath), this, new FileUploader.UploadCallback() {

                @Override
                public void onSuccess(Files files) {
                    if (files.getStatus()==2){
                        savePdfInfo(files.getUrl());
                    }else{
                        scheduleStatusQuery(files.getId(),files.getDivcol(),files.getUrl());
                    }
                }

                @Override
                public void onFailure(int code, String error) {
                    ToastUtil.showToast(error);
                    loadingDialog.dismiss();
                    // Also hides the layout overlay in case it is still visible.
                    hideLoading();
                }
            });
        }else{
            ToastUtil.showToast("文件没有修改，直接退出编辑");
            finish();
        }
    }

    /**
     * pdf is the JSON text that initViews parses into PdfData.
     */
    public static void start(Context context, String pdf){
        // Only the JSON string travels in the intent, under the key initViews reads.
        Intent intent=new Intent(context,PdfActivity.class);
        intent.putExtra("pdf",pdf);
        context.startActivity(intent);
    }
}
