/* Stand-in for the Meiqia customer-service SDK's conversation screen (not served by a public registry;
 * its chat service can't be reached here): shows the client's details that it was given and says that
 * customer service is not reachable. */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQConfig;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class MQConversationActivity extends Activity {
    public static final String EXTRA_CLIENT_INFO = "client_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        addLine(root, "在线客服");
        Map<String, String> clientInfo = new TreeMap<>();
        Serializable extra = getIntent().getSerializableExtra(EXTRA_CLIENT_INFO);
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) extra).entrySet()) {
                clientInfo.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        String avatar = clientInfo.remove("avatar");
        if (MQConfig.isShowClientAvatar && !TextUtils.isEmpty(avatar)) {
            int size = padding * 4;
            ImageView avatarView = new ImageView(this);
            root.addView(avatarView, new LinearLayout.LayoutParams(size, size));
            MQImage.displayImage(this, avatarView, avatar, size, size);
        }
        String clientId = MQManager.getInstance(this).getCurrentClientId();
        if (clientId != null) {
            addLine(root, "id: " + clientId);
        }
        for (Map.Entry<String, String> entry : clientInfo.entrySet()) {
            addLine(root, entry.getKey() + ": " + entry.getValue());
        }
        addLine(root, "客服暂时无法连接：这里没有客服服务");
        setContentView(root);
    }

    private void addLine(LinearLayout root, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        root.addView(line);
    }
}
