/*
 * Shows a report dialog for one item and submits the type the user picks. showReport first checks
 * the user agreement, then saves the item's ids in fields and builds a ReportView the first time
 * it runs. The dialog's listener passes those fields to sendReport, so each confirm reports the
 * item of the latest call. sendReport builds a SendReportParam from the constructor's classify and
 * type plus the chosen ReportType. It hands the param to a ReportSubmitter that is created once
 * and reused, and that submitter shows a toast on success or failure.
 */
package com.selveno.bdreport.views;

import android.content.Context;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;

import app.report.ReportSubmitter;
import app.toast.ToastUtil;

import login.LoginChecker;

import callback.CertCallback;

/**
 * 举报控制器
 */
public class ReportController {
    public final Context context;
    public ReportView reportView;

    /**
     * Set once in the constructor and copied into every SendReportParam as its classify.
     */
    public int classify;
    /**
     * Sent as the param's type, while the user's chosen ReportType goes into category and
     * categoryText.
     */
    public String reportType;
    public ReportSubmitter submitter;
    /**
     * The item of the latest showReport call, which the dialog's listener reports.
     */
    public String tableId;
    public String divcol;

    public ReportController(Context context, int classify, String  type){
        this.context = context;
        this.classify = classify;
        this.reportType = type;
    }

    /**
     * 开始举报
     */
    public void showReport(final String tableId, final String divcol){
        // Without the agreement nothing is shown. The agreement dialog opens only when the context
        // is a BaseActivity.
        if(!LoginChecker.isAgreed(context)){
            if(context instanceof BaseActivity){
                ((BaseActivity) context).showAgreementDialog();
            }
            return;
        }
        // The dialog and its listener are made once; the listener reads the item of the latest
        // call from the fields.
        this.tableId = tableId;
        this.divcol = divcol;
        if (reportView == null) {
            reportView = new ReportView(context);
            reportView.setTypeListener(new ReportView.TypeSelectListener() {
                @Override
                public void onTypeSelected(ReportType type) {
                    sendReport(type, ReportController.this.tableId, ReportController.this.divcol);
                    // Hides the dialog once submitReport has been called, so the user learns the
                    // result only from the submitter's toasts.
                    reportView.hide();
                }
            });
        }

        reportView.show();
    }

    /**
     * 发送举报
     */
    public final void sendReport(ReportType type, String tableId, String divcol){
        SendReportParam param = new SendReportParam();
        param.setClassify(classify);
        param.setType(reportType);
        // The selected type's code becomes the category and its display name becomes the category
        // text.
        param.setCategory(type.getCode());
        param.setCategoryText(type.getName());
        param.setTableId(tableId);
        param.setDivcol(divcol);
        // Del is set to 0 on every report sent from here.
        param.setDel(0);
        // The first report builds the submitter and its callback, and later reports reuse them;
        // onComplete does nothing.
        if(submitter == null){
            submitter = new ReportSubmitter(context, new CertCallback() {
                @Override
                public void onFailed(int code, String message) {
                    ToastUtil.showToast(message);
                }

                @Override
                public void onSuccess() {
                    ToastUtil.showToast("举报成功");
                }

                @Override
                public void onComplete() {

                }
            });
        }
        submitter.submitReport(param);
    }
}
