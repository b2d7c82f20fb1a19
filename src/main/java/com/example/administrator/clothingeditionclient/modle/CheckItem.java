/*
 * Menu screen for choosing which kind of bill to audit. Each of the three rows starts
 * CheckDataItem with its own "category" code, and the return icon closes the screen.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;

public class CheckItem extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout check_receivables,check_payment,check_expenditure;
    private IconFontTextView retun_other;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //键盘弹出时平移窗口
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_check_item);
        initView();
    }

    private void initView() {
        check_receivables = (RelativeLayout) findViewById(R.id.check_receivables);
        check_payment = (RelativeLayout) findViewById(R.id.check_payment);
        check_expenditure = (RelativeLayout) findViewById(R.id.check_expenditure);
        retun_other = (IconFontTextView) findViewById(R.id.retun_other);
        check_receivables.setOnClickListener(this);
        check_payment.setOnClickListener(this);
        check_expenditure.setOnClickListener(this);
        retun_other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The codes match the titles used on the detail screen: 19 for receipts, 20 for
            // payments and 17 for expenses.
            case R.id.check_receivables:
                Intent intent = new Intent();
                intent.putExtra("category","19");
                intent.setClass(this,CheckDataItem.class);
                startActivity(intent);
                break;
            case R.id.check_payment:
                Intent intent1 = new Intent();
                intent1.putExtra("category","20");
                intent1.setClass(this, CheckDataItem.class);
                startActivity(intent1);
                break;
            case R.id.check_expenditure:
                Intent intent2 = new Intent();
                intent2.putExtra("category","17");
                intent2.setClass(this, CheckDataItem.class);
                startActivity(intent2);
                break;
            // The return icon just finishes, which goes back to the previous screen.
            case R.id.retun_other:
                finish();
                break;
            default:
                break;
        }

    }
}
