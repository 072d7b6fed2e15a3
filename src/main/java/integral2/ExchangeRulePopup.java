/*
 * Shows a popup for exchanging points under one ExchangeRule, displaying a title built from the
 * rule name, the rule's proportion and the usable score supplied by the caller. The user types an
 * amount, or taps the exchange-all control to fill in the whole usable score, and then confirms.
 * On confirm, the typed text is parsed, and a positive integer is passed with the rule's type id
 * to the ExchangeCallback. The callback is set after construction and may be absent; in that case
 * confirm only validates the input.
 */
package integral2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.toast.ToastUtil;

import com.selveno.bdintegral.entity.ExchangeRule;
import com.selveno.bdintrgral.R;

public class ExchangeRulePopup extends PopupWindow implements View.OnClickListener {
    public interface ExchangeCallback{
        void onExchange(int count,int typeId);
    }

    public final EditText valueInput;

    public ExchangeCallback callback;
    public int usableScore = 0;
    public final ExchangeRule rule;
    public ExchangeRulePopup(Context context,int width, int height , ExchangeRule rule,int usableScore) {
        super(context);
        this.usableScore = usableScore;
        this.rule = rule;
        // ToastUtil receives the context before onClick can call showToast.
        ToastUtil.setAppContext(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.score_exchange_pop_view,null);

        TextView titleView = view.findViewById(R.id.title);
        TextView ratioView = view.findViewById(R.id.ratio);
        TextView exchangeAllView = view.findViewById(R.id.exchange_all);
        TextView usableView = view.findViewById(R.id.usable);
        TextView confirmView = view.findViewById(R.id.confirm);
        valueInput = view.findViewById(R.id.exchange_value);

        titleView.setText(rule.getName() + "积分兑换");
        ratioView.setText(rule.getProportion() + "");
        usableView.setText(usableScore + "");

        exchangeAllView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        this.setContentView(view);
        this.setWidth(width);
        this.setHeight(height);
        // A PopupWindow must be focusable for the EditText inside it to receive keyboard input.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setCallback(ExchangeCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if( view.getId() == R.id.confirm ){
            String valueStr = valueInput.getText().toString();
            // The value stays -1 when parsing fails, for example for empty text, "abc" or a number
            // beyond int range. All of these end in the toast, as do "0" and "-5", which parse but
            // fail value <= 0.
            int value = -1;
            try{
                value = Integer.parseInt(valueStr);
            }catch (Exception e){
            }
            if( value <= 0 ){
                ToastUtil.showToast("请输入正整数");
            }else{
                if( callback != null ){
                    callback.onExchange( value,rule.getTypeId() );
                }
            }
        }else if( view.getId() == R.id.exchange_all ){
            // Exchange-all only fills the field with the whole usable score; it does not submit,
            // so the user still has to confirm.
            valueInput.setText(usableScore + "");
        }
    }
}
