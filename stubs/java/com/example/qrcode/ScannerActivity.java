/* Stand-in for the YZxing-lib QR code scanner (com.example.qrcode, not served by Maven Central): there
 * is no camera here, so the screen asks for the code's content as text. "确定" returns RESULT_OK with
 * the typed content as "result_content" and the code's type as "result_code_type" (always a QR code);
 * back returns RESULT_CANCELED. The "is_enable_scan_from_pic" extra is accepted; with no scanning at
 * all there is no picture scanning to turn on. */
package com.example.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScannerActivity extends Activity {
    private static final String RESULT_CONTENT = "result_content";
    private static final String RESULT_CODE_TYPE = "result_code_type";
    private static final String CODE_TYPE_QR_CODE = "QR_CODE";

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView hint = new TextView(this);
        hint.setText("没有相机，请输入二维码内容");
        root.addView(hint);
        contentEdit = new EditText(this);
        root.addView(contentEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra(RESULT_CONTENT, contentEdit.getText().toString());
                result.putExtra(RESULT_CODE_TYPE, CODE_TYPE_QR_CODE);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        root.addView(okButton);
        setContentView(root);
    }
}
