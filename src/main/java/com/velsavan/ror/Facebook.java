package com.velsavan.ror;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dlzh2.newapk.R;
import com.facebook.c.m;
import com.facebook.c.o;
import com.facebook.d.b.d;
import com.facebook.e;
import com.facebook.h;
import com.facebook.k;
import com.facebook.n;
import com.facebook.r;
import com.facebook.u;
import com.facebook.v;
import com.cytalor.platform.comm.LoginUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the game's native code and Facebook sharing, invites and scores. All state
 * is static, so only one Activity and one pending action are tracked at a time. Every entry point
 * overwrites pendingAction, accessToken or score.
 */
public class Facebook {
    private static e callbackManager;
    private static com.facebook.d.c.b_2 shareDialog;
    static Activity activity;
    private static com.facebook.a_2 accessToken;
    private static String defaultText="";
    /**
     * Holds the combined score from the last set or write call. Response callbacks read it when
     * they run, not when their request was made.
     */
    private static int score = 0;
    private static  int pendingAction = 0;//1,分享 2,邀请好友 3,获取分数 4,设置分数

    /**
     * These hold the latest values passed to facebookShare and InviteFriends, and stay empty until
     * those run.
     */
    private static String shareLink = "";
    private static String inviteMessage = "";
    private static String inviteRecipients = "";


    /**
     * Implemented in native code. fids is the comma-led id list built by the invite callbacks.
     */
    public static native void inviteVectory(String fids);
    public static native void shareVectory();
    public static native void scorePaiHang(String jsonContent);

    /**
     * The Activity argument is not used; initContext sets activity separately.
     */
    public static void doOnCreate(Activity at){
        //facebook请求回调结果函数
        callbackManager = e.a_2.a();
    }
    /**
     * doOnCreate must run first. Until then callbackManager is null and this call throws
     * NullPointerException.
     */
    public static void doOnActivityResult(int requestCode, int resultCode, Intent data){
        getCallBack().a(requestCode, resultCode, data);
    }
    /**
     * Every other method reads activity, so this must run before any of them.
     */
    public static void initContext(Activity at) {
        activity=at;
    }

    public static void getRewardMsg(){
        return;
    }

    /**
     * 读取facebook的得分
     */

    public static void readFacebookScores(){
        Log.d("facebook","获取分数");
        pendingAction =3;
        m.a().a(callbackManager, new h<o>() {

            @Override
            public void a() {

            }

            @Override
            public void a(k exception) {

            }

            @Override
            public void a(o result) {
                // This branch chain runs when the callback fires, so it acts on the pendingAction
                // value current at that moment, not the one set before registering.
                // readFacebookScores, facebookShare and InviteFriends install this same dispatch,
                // and value 4 matches none of its branches.
                if (pendingAction == 3) {

                    accessToken = com.facebook.a_2.a();

                    if(!accessToken.d().contains("publish_actions")){

                        m.a().b(activity,Arrays.asList("publish_actions"));
                    }else{
                        Log.d("facebook","获取分数");


                        getScores();
                    }
                }
                else if(pendingAction == 2){

                    //邀请好友
                    h<com.facebook.d.c.a_2.a_3> callback  = new h<com.facebook.d.c.a_2.a_3>() {
                        @Override
                        public void a() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void a(com.facebook.d.c.a_2.a_3 result) {

                            Log.d("facebook","Success!");
                            Log.d("facebook","Request id: "+result.a());
                            Log.d("facebook","Recipients:");
                            String fids = new String();
                            for(String request:result.b())
                            {
                                Log.d("facebook",request);
                                // Every id is prefixed with a comma, so recipients "a" and "b"
                                // yield ",a,b", and no recipients yield "".
                                fids = fids +","+request;
                            }
                            inviteVectory(fids);
                        }

                        @Override
                        public void a(k error) {
                            Log.d("facebook",String.format("Error: %s", error.toString()));
                        }
                    };

                    com.facebook.d.c.a_2 requestsDialog = new  com.facebook.d.c.a_2(activity);
                    requestsDialog.a(callbackManager, callback);

                    com.facebook.d.b.a_2 requestContent = new com.facebook.d.b.a_2.b_2()
                            .b(inviteMessage)
                            .a(inviteRecipients)
                            .a();
                    com.facebook.d.c.a_2.a(activity, requestContent);

                }
                else if(pendingAction ==1){

                    //分享之后的回调
                    h<com.facebook.d.a_2.a_3> callback  = new h<com.facebook.d.a_2.a_3>() {
                        @Override
                        public void a() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void a(com.facebook.d.a_2.a_3 result) {

                            Log.d("facebook","Success!");

                            shareVectory();

                        }

                        @Override
                        public void a(k error) {

                            Log.d("facebook", String.format("Error: %s", error.toString()));

                        }
                    };
                    shareDialog = new com.facebook.d.c.b_2(activity);
                    shareDialog.a(callbackManager, callback);

                    d content = new d.a_2()
                            .d(activity.getString(R.string.app_name))
                            .a(Uri.parse(shareLink))
                            .a();
                    // Same rule as the direct share: on a failed check only an error is logged.
                    if(com.facebook.d.c.b_2.a(d.class)){
                        shareDialog.a(content);
                    }else{
                        Log.e("facebook", "facebook分享失败");
                    }

                }
            }
        });

        accessToken = com.facebook.a_2.a();

        // With a stored token, "/me" is requested first to check that it is still accepted before
        // any permission check.
        if(accessToken!=null)
        {
            Log.d("facebook","已登录验证身份");

            //无效返回失败 有效获取信息
            r request = new r(com.facebook.a_2.a(),"/me" ,null,v.GET,
                    new r.b_2(){
                        //获取用户信息
                        @Override
                        public void a(u response) {

                            n error =response.a();
                            if(error !=null){

                                Log.d("facebook","身份过期");

                                // On error the cached token is dropped, and "public_profile" and
                                // "user_friends" are asked for again.
                                accessToken = null;

                                m.a().a(activity, Arrays.asList("public_profile","user_friends"));

                            }
                            else{
                                Log.d("facebook","已登录");

                                //用户信息
                                if(!accessToken.d().contains("user_friends")){

                                    m.a().a(activity, Arrays.asList("user_friends"));

                                }else{
                                    if(!accessToken.d().contains("publish_actions"))
                                    {

                                        m.a().b(activity,Arrays.asList("publish_actions"));

                                    }else{
                                        Log.d("facebook","获取分数");
                                        getScores();
                                    }
                                }
                            }
                        }
                    });
            request.j();

        }else{

            Log.d("facebook","facebook登录授权");
            m.a().a(activity, Arrays.asList("public_profile","user_friends"));

        }
    }

    /**
     * 获取facebook的得分
     */
    public static void getScores(){

        // Path comes from the facebook_app_id string resource, e.g. an id of 123 gives
        // "/123/scores".
        String graphPath = "/"+activity.getString(R.string.facebook_app_id)+"/scores";
        r request = new r(com.facebook.a_2.a(),
                graphPath,
                null,
                v.GET,
                new r.b_2() {
                    public void a(u response) {
                        n error =response.a();

                        if(error !=null){
                            Log.d("facebook","错误");
                            Log.d("facebook",error.b()+error.e());

                        }else{
                            // The whole response object is forwarded as one JSON string.
                            String jsonStr = response.b().toString();
                            Log.d("facebookScores",jsonStr);
                            runOnGLScorePaiHang(jsonStr);

                        }
                    }
                });
        request.j();


    }

    public static void runOnGLScorePaiHang(final String jsonContent){

        // activity must be a GameActivity; any other Activity makes this cast throw
        // ClassCastException.
        GameActivity ga =(GameActivity) activity;
        // The native scorePaiHang call is posted through runOnGLThread rather than made on the
        // thread the response arrives on.
        ga.runOnGLThread(new Runnable() {
            public void run(){
                scorePaiHang(jsonContent.replaceAll("\"","\\\""));

            }

        });

    }
    public static void setFacebookScores(final int sdScore,final int dsScore){
        m.a().a(callbackManager, new h<o>() {

            @Override
            public void a() {

            }

            @Override
            public void a(k exception) {

            }

            @Override
            public void a(o result) {
                // Only action 4 is handled here; while pendingAction is 1, 2 or 3 this callback
                // does nothing.
                if(pendingAction == 4){

                    accessToken = com.facebook.a_2.a();
                    if(accessToken.d().contains("publish_actions")){

                        r request = new r(com.facebook.a_2.a(),
                                "/me/scores",
                                null,
                                v.GET,
                                new r.b_2() {
                                    public void a(u response) {
                                        n error =response.a();

                                        if(error !=null){
                                            Log.d("facebook","错误");
                                            Log.d("facebook",error.b()+error.e());

                                        }else{
                                            try {
                                                JSONObject jsonObject2 =response.b();
                                                if(jsonObject2.has("data")){

                                                    JSONArray data = jsonObject2.getJSONArray("data");
                                                    if(data.length()>0){
                                                        for(int i=0;i<data.length();i++){
                                                            JSONObject json = data.getJSONObject(i);

                                                            if(json.has("score")){
                                                                int facebookScore = json.getInt("score");

                                                                // Each entry in data is checked on its own, so one
                                                                // POST goes out per entry whose score is below the
                                                                // local one or that has no score. An empty array
                                                                // posts the score once; a missing "data" key posts
                                                                // nothing. score is read when the response arrives,
                                                                // so a later call that changes it alters both the
                                                                // comparison and the value posted.
                                                                if(score>facebookScore){

                                                                    setScores2();

                                                                }

                                                            }

                                                            else{
                                                                setScores2();
                                                            }
                                                        }

                                                    } else {
                                                        setScores2();
                                                    }

                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                });
                        request.j();

                    }
                }
            }
        });

        // Setting this after registering is enough, because the callback reads pendingAction only
        // when it fires. It must still be 4 then for the score check above to run.
        pendingAction = 4;
        // Combines the two parts as tens and units, e.g. sdScore 3 and dsScore 7 give 37. A
        // dsScore of 10 or more carries into the tens: (3, 12) gives 42, the same as (4, 2).
        score = sdScore*10+dsScore;

        accessToken = com.facebook.a_2.a();

        if(accessToken!=null)
        {
            // With "publish_actions", the current scores are fetched first and only a higher local
            // score is written. Without it, "publish_actions" is requested and the callback above
            // handles what follows under pendingAction 4.
            if(accessToken.d().contains("publish_actions")){


                r request = new r(com.facebook.a_2.a(),
                        "/me/scores",
                        null,
                        v.GET,
                        new r.b_2() {
                            public void a(u response) {
                                n error =response.a();

                                if(error !=null){
                                    Log.d("facebook","错误");
                                    Log.d("facebook",error.b()+error.e());

                                }else{
                                    try {
                                        JSONObject jsonObject2 =response.b();
                                        if(jsonObject2.has("data")){

                                            JSONArray data = jsonObject2.getJSONArray("data");
                                            if(data.length()>0){
                                                for(int i=0;i<data.length();i++){
                                                    JSONObject json = data.getJSONObject(i);

                                                    if(json.has("score")){
                                                        int facebookScore = json.getInt("score");

                                                        if(score>facebookScore){

                                                            setScores2();

                                                        }

                                                    }

                                                    else{
                                                        setScores2();
                                                    }
                                                }

                                            } else {
                                                setScores2();
                                            }

                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                request.j();

            }else{
                m.a().b(activity,Arrays.asList("publish_actions"));

            }
        }
        else{

            // Without any stored token this asks for "publish_actions" directly, unlike the other
            // entry points, which ask for "public_profile" and "user_friends".
            m.a().b(activity,Arrays.asList("publish_actions"));
        }
    }

    /**
     * 写入facebook的得分（已有publish_actions权限时）
     */
    public static void writeFacebookScores(int sdScore,int dsScore){
        Log.d("facebook","设置分数");
        score = sdScore*10+dsScore;

        accessToken = com.facebook.a_2.a();

        // Nothing is requested and no prompt is made when the token is missing or lacks
        // "publish_actions". This method also leaves pendingAction untouched.
        if(accessToken!=null && accessToken.d().contains("publish_actions"))
        {
            r request = new r(com.facebook.a_2.a(),
                    "/me/scores",
                    null,
                    v.GET,
                    new r.b_2() {
                        public void a(u response) {
                            n error =response.a();

                            if(error !=null){
                                Log.d("facebook","错误");
                                Log.d("facebook",error.b()+error.e());

                            }else{
                                try {
                                    JSONObject jsonObject2 =response.b();
                                    if(jsonObject2.has("data")){

                                        JSONArray data = jsonObject2.getJSONArray("data");
                                        if(data.length()>0){
                                            for(int i=0;i<data.length();i++){
                                                JSONObject json = data.getJSONObject(i);

                                                if(json.has("score")){
                                                    int facebookScore = json.getInt("score");

                                                    if(score>facebookScore){

                                                        // setScores shows no Toast, unlike setScores2, which
                                                        // setFacebookScores uses.
                                                        setScores();

                                                    }

                                                }

                                                else{
                                                    setScores();
                                                }
                                            }

                                        } else {
                                            setScores();
                                        }

                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
            request.j();
        }
    }

    /**
     * 设置facebook的得分
     */
    public static void setScores(){

        // Posted as a decimal string, e.g. 37 becomes "37".
        String scoreStr = score+"";

        Bundle params = new Bundle();
        params.putString("score", scoreStr);

        r request = new r(com.facebook.a_2.a(),
                "/me/scores",
                params,
                v.POST,
                new r.b_2() {
                    public void a(u response) {
                        n error =response.a();

                        if(error !=null){
                            Log.d("facebook","错误");
                            Log.d("facebook",error.b()+error.e());

                        }else{
                            String jsonStr = response.b().toString();
                            Log.d("facebookScores",jsonStr);
                        }
                    }
                });
        request.j();


    }
    public static void setScores2(){

        String scoreStr = score+"";

        Bundle params = new Bundle();
        params.putString("score", scoreStr);

        r request = new r(com.facebook.a_2.a(),
                "/me/scores",
                params,
                v.POST,
                new r.b_2() {
                    public void a(u response) {
                        n error =response.a();

                        if(error !=null){
                            Log.d("facebook","错误");
                            Log.d("facebook",error.b()+error.e());

                            // Any error from the POST is shown to the player as a missing publish
                            // permission, whatever the error was.
                            Toast.makeText(activity, "need publish_action", Toast.LENGTH_SHORT).show();

                        }else{
                            String jsonStr = response.b().toString();
                            Log.d("facebookScores",jsonStr);

                            Toast.makeText(activity, "update score succeed", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
        request.j();


    }

    /**
     * facebook分享
     * @param link
     */
    public static void facebookShare(String link){
        Log.d("facebook", "调用facebook分享");
        // pendingAction and shareLink are stored before registering, so the callback, which reads
        // them later, shares the same link.
        pendingAction = 1;
        shareLink = link;
        m.a().a(callbackManager, new h<o>() {

            @Override
            public void a() {

            }

            @Override
            public void a(k exception) {

            }

            @Override
            public void a(o result) {
                if (pendingAction == 3) {

                    accessToken = com.facebook.a_2.a();

                    if(!accessToken.d().contains("publish_actions")){

                        m.a().b(activity,Arrays.asList("publish_actions"));
                    }else{
                        Log.d("facebook","获取分数");


                        getScores();
                    }
                }
                else if(pendingAction == 2){

                    //邀请好友
                    h<com.facebook.d.c.a_2.a_3> callback  = new h<com.facebook.d.c.a_2.a_3>() {
                        @Override
                        public void a() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void a(com.facebook.d.c.a_2.a_3 result) {

                            Log.d("facebook","Success!");
                            Log.d("facebook","Request id: "+result.a());
                            Log.d("facebook","Recipients:");
                            String fids = new String();
                            for(String request:result.b())
                            {
                                Log.d("facebook",request);
                                fids = fids +","+request;
                            }
                            inviteVectory(fids);
                        }

                        @Override
                        public void a(k error) {
                            Log.d("facebook",String.format("Error: %s", error.toString()));
                        }
                    };

                    com.facebook.d.c.a_2 requestsDialog = new  com.facebook.d.c.a_2(activity);
                    requestsDialog.a(callbackManager, callback);

                    com.facebook.d.b.a_2 requestContent = new com.facebook.d.b.a_2.b_2()
                            .b(inviteMessage)
                            .a(inviteRecipients)
                            .a();
                    com.facebook.d.c.a_2.a(activity, requestContent);

                }
                else if(pendingAction ==1){

                    //分享之后的回调
                    h<com.facebook.d.a_2.a_3> callback  = new h<com.facebook.d.a_2.a_3>() {
                        @Override
                        public void a() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void a(com.facebook.d.a_2.a_3 result) {

                            Log.d("facebook","Success!");

                            shareVectory();

                        }

                        @Override
                        public void a(k error) {

                            Log.d("facebook", String.format("Error: %s", error.toString()));

                        }
                    };
                    shareDialog = new com.facebook.d.c.b_2(activity);
                    shareDialog.a(callbackManager, callback);

                    d content = new d.a_2()
                            .d(activity.getString(R.string.app_name))
                            .a(Uri.parse(shareLink))
                            .a();
                    if(com.facebook.d.c.b_2.a(d.class)){
                        shareDialog.a(content);
                    }else{
                        Log.e("facebook", "facebook分享失败");
                    }

                }
            }
        });

        accessToken = com.facebook.a_2.a();

        // With a stored token the share dialog opens straight away with link, which equals
        // shareLink at this point.
        if(accessToken != null){

            h<com.facebook.d.a_2.a_3> callback = new h<com.facebook.d.a_2.a_3>() {
                @Override
                public void a() {
                    Log.d("facebook","Canceled");
                }

                @Override
                public void a(com.facebook.d.a_2.a_3 result) {
                    Log.d("facebook","Success!");
                    shareVectory();

                }

                @Override
                public void a(k error) {
                    Log.d("facebook",String.format("Error: %s", error.toString()));
                }

            };
            shareDialog = new com.facebook.d.c.b_2(activity);
            shareDialog.a(callbackManager, callback);

            d content = new d.a_2()
                    .d(activity.getString(R.string.app_name))
                    .a(Uri.parse(link))
                    .a();
            // When the check on d.class fails only an error is logged, and shareVectory is not
            // called from this path.
            if(com.facebook.d.c.b_2.a(d.class)){
                shareDialog.a(content);
            }else{
                Log.e("facebook", "facebook分享失败");
            }

        }else{
            m.a().a(activity, Arrays.asList("public_profile","user_friends"));

        }
    }
    /**
     * facebook邀请好友
     * @param message
     * @param recipients
     */
    public static void facebookInvite(String message,String recipients){
        Log.d("facebook", "调用facebook邀请");
        // Only logs and delegates to InviteFriends.
        InviteFriends(message,recipients);
    }

    public static void InviteFriends(String message,String recipients){
        Log.e("facebook", "调用邀请");
        pendingAction = 2;

        // Kept in statics because the registered callback builds its request from inviteMessage
        // and inviteRecipients, not from these parameters.
        inviteMessage = message;
        inviteRecipients = recipients;

        m.a().a(callbackManager, new h<o>() {

            @Override
            public void a() {

            }

            @Override
            public void a(k exception) {

            }

            @Override
            public void a(o result) {
                if (pendingAction == 3) {

                    accessToken = com.facebook.a_2.a();

                    if(!accessToken.d().contains("publish_actions")){

                        m.a().b(activity,Arrays.asList("publish_actions"));
                    }else{
                        Log.d("facebook","获取分数");


                        getScores();
                    }
                }
                else if(pendingAction == 2){

                    //邀请好友
                    h<com.facebook.d.c.a_2.a_3> callback  = new h<com.facebook.d.c.a_2.a_3>() {
                        @Override
                        public void a() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void a(com.facebook.d.c.a_2.a_3 result) {

                            Log.d("facebook","Success!");
                            Log.d("facebook","Request id: "+result.a());
                            Log.d("facebook","Recipients:");
                            String fids = new String();
                            for(String request:result.b())
                            {
                                Log.d("facebook",request);
                                fids = fids +","+request;
                            }
                            inviteVectory(fids);
                        }

                        @Override
                        public void a(k error) {
                            Log.d("facebook",String.format("Error: %s", error.toString()));
                        }
                    };

                    com.facebook.d.c.a_2 requestsDialog = new  com.facebook.d.c.a_2(activity);
                    requestsDialog.a(callbackManager, callback);

                    com.facebook.d.b.a_2 requestContent = new com.facebook.d.b.a_2.b_2()
                            .b(inviteMessage)
                            .a(inviteRecipients)
                            .a();
                    com.facebook.d.c.a_2.a(activity, requestContent);

                }
                else if(pendingAction ==1){

                    //分享之后的回调
                    h<com.facebook.d.a_2.a_3> callback  = new h<com.facebook.d.a_2.a_3>() {
                        @Override
                        public void a() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void a(com.facebook.d.a_2.a_3 result) {

                            Log.d("facebook","Success!");

                            shareVectory();

                        }

                        @Override
                        public void a(k error) {

                            Log.d("facebook", String.format("Error: %s", error.toString()));

                        }
                    };
                    shareDialog = new com.facebook.d.c.b_2(activity);
                    shareDialog.a(callbackManager, callback);

                    d content = new d.a_2()
                            .d(activity.getString(R.string.app_name))
                            .a(Uri.parse(shareLink))
                            .a();
                    if(com.facebook.d.c.b_2.a(d.class)){
                        shareDialog.a(content);
                    }else{
                        Log.e("facebook", "facebook分享失败");
                    }

                }
            }
        });

        accessToken = com.facebook.a_2.a();
        // With a stored token the request dialog opens at once. Otherwise "public_profile" and
        // "user_friends" are asked for, and pendingAction 2 lets the callback above open it later.
        if(accessToken != null)
        {
            h<com.facebook.d.c.a_2.a_3> callback  = new h<com.facebook.d.c.a_2.a_3>() {
                @Override
                public void a() {
                    Log.d("facebook","Canceled");
                }

                @Override
                public void a(com.facebook.d.c.a_2.a_3 result) {
                    Log.d("facebook","Success!");
                    Log.d("facebook","Request id: "+result.a());
                    Log.d("facebook","Recipients:");
                    String fids = new String();
                    for(String request:result.b())
                    {
                        Log.d("facebook",request);
                        // Same format as the callbacks: leading comma, empty when nobody was
                        // invited.
                        fids = fids +","+request;
                    }
                    inviteVectory(fids);

                }

                @Override
                public void a(k error) {
                    Log.d("facebook",String.format("Error: %s", error.toString()));
                }
            };

            com.facebook.d.c.a_2 requestsDialog = new  com.facebook.d.c.a_2(activity);
            requestsDialog.a(callbackManager, callback);

            com.facebook.d.b.a_2 requestContent = new com.facebook.d.b.a_2.b_2()
                    .b(inviteMessage)
                    .a(inviteRecipients)
                    .a();
            com.facebook.d.c.a_2.a(activity, requestContent);
        }else{
            m.a().a(activity, Arrays.asList("public_profile","user_friends"));
        }
    }

    public static void getAllRequest(){
        String authToken = LoginUtil.getInstance().getToken(activity);
        String requests = "https://graph.facebook.com/me/apprequests?access_token=" + authToken;
        // On failure json is "", and new JSONObject("") throws JSONException, which is caught
        // below.
        String json =getJsonContent(requests);
        Log.e("json",json);

        try {
            JSONObject jsonObject = new JSONObject(json);
        } catch (JSONException ex) {
        }
    }
    private static String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int i = 0;
        try {
            // read returns how many bytes it filled, so only i bytes are copied; -1 marks the end
            // of the stream.
            while ((i = is.read(buffer, 0, buffer.length)) != -1) {
                bo.write(buffer, 0, i);
            }
            String json = new String(bo.toByteArray()); //按默认字符编码将byte数组转换成字符串
            return json;
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error, bytes already collected are dropped and "" is returned.
            return "";
        }
    }
    public static  String getJsonContent(String urlPath){//通过重网页URL获得JSON字符串
        String content = "";
        URL url;
        HttpURLConnection urlConn = null;
        try {
            url = new URL(urlPath);
            urlConn = (HttpURLConnection) url.openConnection();
            // 3 * 1000 ms gives a three-second connect timeout.
            urlConn.setConnectTimeout(3 * 1000); //设置连接超时
            urlConn.setDoInput(true);//表示从服务器获取数据
            urlConn.setRequestMethod("GET"); //设置请求方式
            // Only a 200 response is read. Any other status, a bad URL or an I/O error leaves
            // content as "", so this never returns null.
            if (urlConn.getResponseCode() == 200) {
                //getResponseCode,用户获取Http响应状态信息
                // 如果返回值正常，数据在网络中是以流的形式得到服务端返回的数据
                content = readStream(urlConn.getInputStream()); //得到网络返回的输入流
            }
        } catch (MalformedURLException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return content;
    }
    /**
     * Returns null until doOnCreate has run.
     */
    public static e getCallBack(){
        return callbackManager;
    }
}
