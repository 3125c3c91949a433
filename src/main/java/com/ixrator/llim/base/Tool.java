/*
 * Static helpers used across the app: dp, sp and pixel conversion, reading the logged-in user and
 * request keys from stored preferences, version lookup, decimal-exact float arithmetic, storage
 * paths and picture saving, runtime permission checks, QR-code routing, an address-picker popup,
 * and intents that open external map apps at a destination. No method keeps state of its own;
 * stored values come from UIApplication's preferences and from UserPreferences. handEwm is the
 * only path with a network round trip: it posts through the application's shared client and picks
 * the next activity from the server's reply.
 */
package com.ixrator.llim.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.R;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.activity.UserInfoSaoActivity;
import com.ixrator.llim.me.unionnum.unit.UnionNum;
import com.ixrator.llim.me.wall.activity.BindEWMActivity;
import com.ixrator.llim.me.wall.activity.ScanPayActivity;
import com.ixrator.llim.view.AddressPickerView;
import com.ixrator.llim.view.CustomProgressDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tool {
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 3.0 gives 30.5,
     * cast to 30; 15dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Inverse of dip2px with the same +0.5 rounding: 45px at density 3.0 gives 15 + 0.5 = 15.5,
     * truncated to 15.
     */
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the same number of sp can give
        // more pixels than dip2px gives for that many dp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    //从本地获得用户信息
    public static User getUser() {
        // Parses the JSON kept under the "user" preference key; callers check isNoUser first,
        // because nothing useful is stored before login.
        return JSON.parseObject(UIApplication.getInstance().getStrValue("user"), User.class);
    }

    //判断本地登录信息是否为空
    public static boolean isNoUser() {
        // Reads the same "user" key that getUser parses; a missing key comes back from getStrValue
        // as an empty string, so absent and blank values are handled alike.
        if (StrUtils.isEmpty(UIApplication.getInstance().getStrValue("user"))) {
            return true;
        } else {
            return false;
        }
    }

    //获取请求的safeKey
    public static String getUserKey() {
        // Starts from the built-in Const.SAFEKEY and switches to the key in UserPreferences only
        // when StrUtils.isNull does not reject it.
        String keyStr = Const.SAFEKEY;
        if (!StrUtils.isNull(UserPreferences.getKeySafeCode())) {
            keyStr = UserPreferences.getKeySafeCode();
        }
        return keyStr;
    }

    public static String getWzbUserAuth() {
        String keyStr = "";
        // Returns an empty string when no "wzb_user_auth" value is stored; the preference is read
        // once to test and again to return.
        if (StrUtils.isNoNull(UIApplication.getInstance().getStrValue("wzb_user_auth"))) {
            keyStr = UIApplication.getInstance().getStrValue("wzb_user_auth");
        }
        return keyStr;
    }

    /**
     * 获取当前app的versioncode
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        // A failed package lookup leaves this at 0, which is what callers receive.
        int versionCode = 0;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前app的versionname
     */
    public static String getVersionName(Context context) {
        // Stays an empty string if the package lookup fails.
        String versionName = "";
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 乘法
     */
    public static float mul(float v1, int v2) {
        // Both operands go through their decimal string forms, so the product uses the values as
        // printed rather than their binary expansions: mul(0.1f, 3) multiplies 0.1 by 3 to get
        // exactly 0.3, then converts back to float.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return (b1.multiply(b2)).floatValue();
    }

    /**
     * 加法
     */
    public static float add(float v1, float v2) {
        // Same decimal-string approach as mul: add(0.1f, 0.2f) sums 0.1 and 0.2 to exactly 0.3,
        // then returns the nearest float.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.add(b2).floatValue();
    }

    public static String getPicUrl(String url) {
        // Places a server-relative path between a fixed host prefix and the "!normal" suffix; no
        // slash is inserted, so url supplies its own leading one.
        return "https://images.example" + url + "!normal";
    }

    /**
     * 获取保存图片的目录
     */
    public static String getFilePath(Context context, String fileName) {
        String filePath = null;
        // Uses the app's external cache directory when external storage is mounted or built in,
        // otherwise internal files storage. The external branch appends fileName with no
        // separator, so fileName must begin with one; the internal branch inserts it.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            filePath = context.getExternalCacheDir().getAbsolutePath() + fileName;
        } else {
            filePath = context.getFilesDir() + File.separator + fileName;
        }
        File file = new File(filePath);
        // The whole path, fileName included, is created as a directory, so the returned path names
        // a folder.
        if (!file.exists()) {
            file.mkdirs();
        }
        LogUtil.i("filePath====>" + filePath);
        return filePath;
    }

    /**
     * Returns 1 below API 23 or when every permission is already granted. At the first missing
     * permission it requests the whole array, not only the missing ones, and returns 0; the user's
     * answer arrives later in the activity's onRequestPermissionsResult under recode.
     */
    public static int cheackPermission(Activity context, String[] permissions, int recode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有相机权限
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    //没有授权，编写申请权限代码
                    ActivityCompat.requestPermissions(context, permissions, recode);
                    return 0;
                }
            }
        }
        return 1;
    }

    public static void handEwm(final Context context, String content) {
        if (content.length() > 0) {
            String[] strsh5pay = null;
            //处理线下收款
            if (content.contains("h5pay/H5pay/index")) {
                strsh5pay = content.split("/");
                LogUtil.w("strsh5pay########" + strsh5pay.toString());
                // More than four segments are needed; a link whose second-last segment is not
                // "uuid" leaves uuid empty and ends in the invalid-code toast.
                if (strsh5pay.length > 4) {
                    String uuid = "";
                    if (strsh5pay[strsh5pay.length - 2].equalsIgnoreCase("uuid")) {
                        uuid = strsh5pay[strsh5pay.length - 1];
                    }
                    if (TextUtils.isEmpty(uuid)) {
                        IToast.showToast("无效二维码");
                    } else {
                        // The cancelable progress dialog is dismissed in each of the three
                        // callbacks, so every outcome closes it.
                        final CustomProgressDialog dialog = CustomProgressDialog.createDialog(context, "");
                        dialog.setCancelable(true);
                        dialog.show();
                        HashMap<String, Object> paramsmap = new HashMap<>();
                        paramsmap.put("uuid", uuid);

                        UIApplication.getInstance().getClient().post(context, "Receipt/scanCode", paramsmap, new HttpCallBack() {

                            @Override
                            public void onSuccess(HttpResult t) {
                                dialog.dismiss();
                                JSONObject jsonObject = JSON.parseObject(t.getData());
                                String receiveUid = jsonObject.getString("receive_uid");
                                String uuid = jsonObject.getString("uuid");
                                // A receive_uid of "0" sends the uuid echoed back by the server to
                                // the bind screen; any other value sends that receive_uid to the
                                // pay screen.
                                if (receiveUid.equals("0")) {
                                    Intent i = new Intent(context, BindEWMActivity.class);
                                    i.putExtra("uuidBind", uuid);
                                    context.startActivity(i);
                                } else {
                                    Intent i = new Intent(context, ScanPayActivity.class);
                                    i.putExtra("receive_uid", receiveUid);
                                    context.startActivity(i);
                                }
                            }

                            @Override
                            public void onFailure(HttpResult t) {
                                dialog.dismiss();
                                IToast.showToast(t.getMessage());
                            }

                            @Override
                            public void onFailure(String result) {
                                dialog.dismiss();
                                IToast.showToast(result);
                            }
                        });
                    }
                } else {
                    IToast.showToast("无效二维码");
                }
            } else {
                // Content made only of "&" characters splits into an empty array, which skips both
                // branches and shows no message.
                String[] strs = content.split("&");
                LogUtil.w("strs########" + strs.toString());
                if (strs.length > 0) {
                    if (strs[0].equals("1")) {
                        if (strs.length >= 3) {
                            Intent i = new Intent(context, UserInfoSaoActivity.class);
                            i.putExtra("uid", strs[1]);
                            i.putExtra("sign", strs[2]);
                            context.startActivity(i);
                        } else {
                            IToast.showToast("无效二维码");
                        }
                    } else {
                        IToast.showToast("该版本不支持该功能，请升级最新版本");
                    }
                }
            }
        } else {
            IToast.showToast("无效二维码");
        }
    }

    /* 保存文件到指定路径 */
    public static void savePicture(Activity context, Bitmap mbitmap, String picName, String desc) {
        // A null bitmap returns before any folder or file is created.
        if (mbitmap == null)
            return;
        // Writes into DCIM/Camera on shared external storage, creating the folder if needed; an
        // existing file of the same name is overwritten by the new stream.
        File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
        LogUtil.i("******************lujing" + Environment.getExternalStorageDirectory().getAbsolutePath());
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File f = new File(filePath, picName);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            // Closing the buffered stream in try-with-resources also closes fos; the bitmap is
            // encoded as JPEG at quality 90.
            try (BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                mbitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // 保存失败：不提示成功，也不加入相册
            return;
        }
        // Reached only after the write succeeded. The toast shows the caller's desc; the
        // MediaStore insert is best effort with failures only logged, and the scanner broadcast
        // runs either way so the gallery can index the file.
        Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), f.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));

    }

    /**
     * 判断用户是否已填写认证信息
     */


    public static boolean checkUnionNumStatus(Bundle mBundle) {
        boolean isStatus = false;
        // True only when the bundle carries non-empty "unionNum" JSON that parses to an object
        // whose certified field is set; the certified value itself is not examined.
        if (mBundle != null && !mBundle.getString("unionNum").equals("")) {
            UnionNum unionNum = JSON.parseObject(mBundle.getString("unionNum"), UnionNum.class);
            if (unionNum != null && unionNum.getCertified() != null) {
                isStatus = true;
            }
        }
        return isStatus;
    }

    public static void showAddressPickerPop(final Activity activity, View parent, final AddressPickerView.OnAddressPickerSureListener listener) {
        final PopupWindow popupWindow = new PopupWindow(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.pop_address_picker, null);
        AddressPickerView mAddressPickerView = (AddressPickerView) layout.findViewById(R.id.apvAddress);

        mAddressPickerView.setOnAddressPickerSure(listener);

        // The wrapper dismisses the popup first, then forwards the chosen address and its
        // province, city and area to the caller's listener.
        mAddressPickerView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {

            @Override
            public void onSureClick(String address, String province, String city, String area) {
                popupWindow.dismiss();
                listener.onSureClick(address, province, city, area);
            }
        });
        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 在 parent 视图之下的坐标展示
        popupWindow.showAsDropDown(parent);

        // Dims the activity window to 0.8 opacity while the popup is open; the dismiss listener
        // sets alpha back to 1.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.8f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp1 = activity.getWindow().getAttributes();
                lp1.alpha = 1f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp1);
            }
        });
    }

    //获取状态栏的高度，取不到时返回-1
    public static int getStatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, leaving -1.
        int result = -1;
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    //字符串转换成double,防止出现异常
    public static double stringToDouble(String doubStr) {
        // Null, empty and malformed input all give 0, so a failed parse looks the same as a real
        // zero.
        double money = 0;
        try {
            money = Double.valueOf(doubStr);
        } catch (Exception e) {

        }
        return money;
    }

    //跳转至高德地图并设置目的地
    public static void goToNaviActivity(Context context, String name, String lat, String lon, String style) {
        try {
            // Builds a route-planning URI for the app pinned by setPackage; name, lat and lon go
            // in unescaped and style fills the t parameter. If that package is absent,
            // startActivity throws ActivityNotFoundException and a toast is shown instead.
            String uriString = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lon + "&dname=" + name + "&dev=0&t=" + style;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "该手机不支持打开地图进行导航", Toast.LENGTH_LONG).show();
        }
    }

    //跳转至腾讯地图并设置目的地
    public static void gotoTengxun(Context context, String endname, double endlat, double endlon) {
        // Leaves the start empty and sets the destination name and the lat,lon pair; nothing
        // catches ActivityNotFoundException, so with no app for this scheme the exception reaches
        // the caller.
        Uri mUri = Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord="
                + "&to=" + endname
                + "&tocoord=" + endlat + "," + endlon + "&policy=0&referer=appName");
        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
        context.startActivity(mIntent);
    }

    //跳转至百度地图
    public static void goToBaiduActivity(Context context, String name, double lat, double lon) {
        // Converts the destination from GCJ-02 to BD-09 first; the conversion runs twice, once for
        // each array index, and both calls give the same array.
        double bd_lat = gcj02_To_Bd09(lat, lon)[0];
        double bd_lon = gcj02_To_Bd09(lat, lon)[1];
        String uriString = "baidumap://map/direction?destination=latlng:" + bd_lat + "," + bd_lon + "|name:" + name + "&mode=driving";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        context.startActivity(intent);
    }


    /**
     * 国测局(GCJ-02)-到百度(BD-09)的坐标转换，返回{纬度, 经度}
     */
    public static double[] gcj02_To_Bd09(double lat, double lon) {
        // Treats (lon, lat) as a point in the plane, nudges its radius and angle with small sine
        // and cosine terms, converts back and adds fixed offsets. Index 0 of the result is
        // latitude and index 1 longitude, matching the parameter order.
        double x = lon, y = lat;
        double x_pi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double[] gps = new double[2];
        gps[0] = z * Math.sin(theta) + 0.006;
        gps[1] = z * Math.cos(theta) + 0.0065;
        return gps;
    }


    public static String transformDistance(String distance) {
        String distanceTag = "";
        double km = 0;
        try {
            // An unparseable distance stays 0 and takes the metre branch below, giving "0.0m".
            km = Double.valueOf(distance);
        } catch (Exception e) {

        }
        // Values under one kilometre become metres with one decimal: "0.25" gives "250.0m". new
        // BigDecimal(double) keeps the exact binary value, so 0.1 becomes 100.0000000000000055...
        // before setScale rounds it to 100.0. Values of 1 or more keep Double's own text, so "2.5"
        // gives "2.5km".
        if (km < 1) {
            BigDecimal metres = new BigDecimal(km);
            metres = metres.multiply(new BigDecimal(1000));
            distanceTag = metres.setScale(1, BigDecimal.ROUND_HALF_DOWN) + "m";
        } else {
            distanceTag = km + "km";
        }
        return distanceTag;
    }

    //将String转换为Int
    public static int transformInt(String intNum) {
        int num = 0;
        try {
            // Any parse failure gives 0, including values outside int range such as "3000000000"
            // and decimals such as "1.5".
            num = Integer.valueOf(intNum);
        } catch (Exception e) {

        }
        return num;
    }

    //判断是否安装了指定包名的app
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        // Collects every installed package name and then tests membership; a null package list
        // leaves the list empty, so the result is false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

}
