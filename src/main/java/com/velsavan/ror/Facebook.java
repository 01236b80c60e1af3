/*
 * Connects a native game to the Facebook SDK for login, link sharing, game-request invites, and
 * reading and posting scores through the Graph API. All state is static: initContext and
 * doOnCreate must run first to set the activity and the CallbackManager, and doOnActivityResult
 * must forward activity results so that login, share and request dialogs can report back. Each
 * public entry point records its intent in pendingAction, stores its inputs in static fields and
 * registers a login callback. It then either acts at once when a current token with the needed
 * permission exists, or starts a login whose success callback resumes the work. Results go back to
 * native code through inviteVectory, shareVectory and scorePaiHang, and getAllRequest fetches a
 * Graph URL synchronously with HttpURLConnection.
 */
package com.velsavan.ror;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dlzh2.newapk.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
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
 * Every member is static and shared by all callers, so a second operation started before the first
 * finishes overwrites pendingAction, score, shareLink and the invite fields that the first one
 * still reads.
 */
public class Facebook {
    /**
     * Created in doOnCreate and passed to every LoginManager, ShareDialog and GameRequestDialog
     * registration. It stays null until then.
     */
    private static CallbackManager callbackManager;
    /**
     * A new ShareDialog replaces this each time a share is prepared, so only the latest one is
     * held.
     */
    private static ShareDialog shareDialog;
    /**
     * Set only by initContext, not by doOnCreate. Logins, dialogs, string resource lookups and
     * Toasts all use it, and runOnGLScorePaiHang casts it to GameActivity.
     */
    static Activity activity;
    /**
     * Reloaded from AccessToken.getCurrentAccessToken() right before each permission check, so
     * each decision uses the SDK's token of that moment. readFacebookScores also sets it to null
     * when the /me check fails.
     */
    private static AccessToken accessToken;
    private static String defaultText="";
    /**
     * Combined score that setScores and setScores2 post, written by setFacebookScores and
     * writeFacebookScores as sdScore*10+dsScore.
     */
    private static int score = 0;
    /**
     * The login success callbacks read this when a login result arrives, not when they were
     * registered, to choose which deferred action to resume. Each entry point overwrites it, so a
     * newer request redirects the result of an earlier login still in progress.
     */
    private static  int pendingAction = 0;//1,分享 2,邀请好友 3,获取分数 4,设置分数

    /**
     * Link used when a share resumes after login. facebookShare stores it here, while its
     * immediate path uses the argument directly.
     */
    private static String shareLink = "";
    /**
     * Message and recipient string put into GameRequestContent whenever an invite is shown.
     * InviteFriends sets both together, and they remain until the next invite.
     */
    private static String inviteMessage = "";
    private static String inviteRecipients = "";


    /**
     * Native methods bound through JNI, so their names and parameter types must match the native
     * side. inviteVectory gets the comma-joined recipient ids, shareVectory is called after a
     * successful share and scorePaiHang gets the scores JSON.
     */
    public static native void inviteVectory(String fids);
    public static native void shareVectory();
    public static native void scorePaiHang(String jsonContent);

    /**
     * Only creates the CallbackManager. The Activity argument is not stored, so initContext is
     * still required.
     */
    public static void doOnCreate(Activity at){
        //facebook请求回调结果函数
        callbackManager = CallbackManager.Factory.create();
    }
    /**
     * Must be called from the host Activity's onActivityResult after doOnCreate so that login,
     * share and game-request results reach their callbacks. Before doOnCreate, getCallBack returns
     * null and this call throws NullPointerException.
     */
    public static void doOnActivityResult(int requestCode, int resultCode, Intent data){
        getCallBack().onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Must run before any share, invite, score or login call, since all of them read activity.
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
        // Set before any login starts, so that when a login below completes the callback takes the
        // score branch.
        pendingAction =3;
        // Registered before any of the logins below can begin. onCancel and onError do nothing, so
        // a cancelled or failed login ends the flow silently. facebookShare and InviteFriends
        // register the same three-branch callback.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }

            @Override
            public void onSuccess(LoginResult result) {
                if (pendingAction == 3) {

                    // If the new token lacks publish_actions, a second login for publish
                    // permission starts. Its success re-enters this callback with pendingAction
                    // still 3 and, once the permission is present, reaches getScores.
                    accessToken = AccessToken.getCurrentAccessToken();

                    if(!accessToken.getPermissions().contains("publish_actions")){

                        LoginManager.getInstance().logInWithPublishPermissions(activity,Arrays.asList("publish_actions"));
                    }else{
                        Log.d("facebook","获取分数");


                        getScores();
                    }
                }
                else if(pendingAction == 2){

                    //邀请好友
                    FacebookCallback<GameRequestDialog.Result> callback  = new FacebookCallback<GameRequestDialog.Result>() {
                        @Override
                        public void onCancel() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {

                            Log.d("facebook","Success!");
                            Log.d("facebook","Request id: "+result.getRequestId());
                            Log.d("facebook","Recipients:");
                            // fids starts empty and each recipient id is prefixed with a comma, so
                            // recipients 11 and 22 produce ",11,22" with a leading comma, which
                            // inviteVectory receives as is.
                            String fids = new String();
                            for(String request:result.getRequestRecipients())
                            {
                                Log.d("facebook",request);
                                fids = fids +","+request;
                            }
                            inviteVectory(fids);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Log.d("facebook",String.format("Error: %s", error.toString()));
                        }
                    };

                    // The request dialog gets its result callback on callbackManager before the
                    // content is built. The content uses inviteMessage and inviteRecipients saved
                    // by InviteFriends, because the login result carries neither.
                    GameRequestDialog requestsDialog = new  GameRequestDialog(activity);
                    requestsDialog.registerCallback(callbackManager, callback);

                    GameRequestContent requestContent = new GameRequestContent.Builder()
                            .setMessage(inviteMessage)
                            .setTo(inviteRecipients)
                            .build();
                    GameRequestDialog.show(activity, requestContent);

                }
                else if(pendingAction ==1){

                    //分享之后的回调
                    FacebookCallback<Sharer.Result> callback  = new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onCancel() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void onSuccess(Sharer.Result result) {

                            Log.d("facebook","Success!");

                            shareVectory();

                        }

                        @Override
                        public void onError(FacebookException error) {

                            Log.d("facebook", String.format("Error: %s", error.toString()));

                        }
                    };
                    // The share content uses shareLink saved by facebookShare, since the login
                    // result carries no link. The title comes from the app_name string resource.
                    shareDialog = new ShareDialog(activity);
                    shareDialog.registerCallback(callbackManager, callback);

                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(activity.getString(R.string.app_name))
                            .setContentUrl(Uri.parse(shareLink))
                            .build();
                    // When canShow fails, only an error is logged and neither the share callback
                    // nor shareVectory runs.
                    if(ShareDialog.canShow(ShareLinkContent.class)){
                        shareDialog.show(content);
                    }else{
                        Log.e("facebook", "facebook分享失败");
                    }

                }
            }
        });

        // Re-read here because the field may still hold a value set by an earlier call.
        accessToken = AccessToken.getCurrentAccessToken();

        if(accessToken!=null)
        {
            // A token being present does not prove it still works. A GET on /me checks it, and
            // only a response without an error continues to the permission checks.
            Log.d("facebook","已登录验证身份");

            //无效返回失败 有效获取信息
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),"/me" ,null,HttpMethod.GET,
                    new GraphRequest.Callback(){
                        //获取用户信息
                        @Override
                        public void onCompleted(GraphResponse response) {

                            // Any error from /me, whatever its type, clears the cached token and
                            // starts a fresh read login. That login comes back through the
                            // callback above with pendingAction 3.
                            FacebookRequestError error =response.getError();
                            if(error !=null){

                                Log.d("facebook","身份过期");

                                accessToken = null;

                                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile","user_friends"));

                            }
                            else{
                                // On this path getScores runs only when the token holds both
                                // user_friends and publish_actions, and a missing one starts a
                                // login instead. After that login, the callback above checks only
                                // publish_actions.
                                Log.d("facebook","已登录");

                                //用户信息
                                if(!accessToken.getPermissions().contains("user_friends")){

                                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("user_friends"));

                                }else{
                                    if(!accessToken.getPermissions().contains("publish_actions"))
                                    {

                                        LoginManager.getInstance().logInWithPublishPermissions(activity,Arrays.asList("publish_actions"));

                                    }else{
                                        Log.d("facebook","获取分数");
                                        getScores();
                                    }
                                }
                            }
                        }
                    });
            // Runs asynchronously, so readFacebookScores returns before the token check has
            // finished.
            request.executeAsync();

        }else{

            // With no token, a read login starts and its success enters the callback above.
            Log.d("facebook","facebook登录授权");
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile","user_friends"));

        }
    }

    /**
     * 获取facebook的得分
     */
    public static void getScores(){

        // Queries the scores of the whole app, using the facebook_app_id resource, rather than
        // /me. Both callers reach this only after confirming publish_actions on the current token.
        String graphPath = "/"+activity.getString(R.string.facebook_app_id)+"/scores";
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                graphPath,
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error =response.getError();

                        // Errors are only logged, so native code gets no scorePaiHang call when
                        // the request fails.
                        if(error !=null){
                            Log.d("facebook","错误");
                            Log.d("facebook",error.getErrorType()+error.getErrorMessage());

                        }else{
                            // The full response object is passed on as text, not only its data
                            // array.
                            String jsonStr = response.getJSONObject().toString();
                            Log.d("facebookScores",jsonStr);
                            runOnGLScorePaiHang(jsonStr);

                        }
                    }
                });
        request.executeAsync();


    }

    public static void runOnGLScorePaiHang(final String jsonContent){

        // activity must be a GameActivity; any other Activity makes this cast throw
        // ClassCastException.
        // The native scorePaiHang call is posted through runOnGLThread rather than made on the
        // thread the response arrives on.
        ((GameActivity) activity).runOnGLThread(new Runnable() {
            public void run(){
                scorePaiHang(jsonContent.replaceAll("\"","\\\""));

            }

        });

    }
    /**
     * Two paths reach the same compare-and-post logic. It runs directly when the current token
     * holds publish_actions, or after a publish login whose success, with pendingAction 4, runs an
     * identical GET. Posting goes through setScores2, which also shows a Toast.
     */
    public static void setFacebookScores(final int sdScore,final int dsScore){
        // Registered before pendingAction and score are assigned below. The callback reads both
        // only when a login result arrives, and by then they have been set.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }

            @Override
            public void onSuccess(LoginResult result) {
                // Only the set-score action is handled here. If another entry point changed
                // pendingAction before this login finished, this callback does nothing with the
                // result.
                if(pendingAction == 4){

                    accessToken = AccessToken.getCurrentAccessToken();
                    // If the publish login ended without publish_actions, nothing further happens
                    // and no new login is started.
                    if(accessToken.getPermissions().contains("publish_actions")){

                        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                                "/me/scores",
                                null,
                                HttpMethod.GET,
                                new GraphRequest.Callback() {
                                    public void onCompleted(GraphResponse response) {
                                        FacebookRequestError error =response.getError();

                                        if(error !=null){
                                            Log.d("facebook","错误");
                                            Log.d("facebook",error.getErrorType()+error.getErrorMessage());

                                        }else{
                                            try {
                                                // Any exception while reading the body is caught and
                                                // only printed. This covers a null body, a data
                                                // value that is not an array, or a score that is not
                                                // an integer.
                                                JSONObject body =response.getJSONObject();
                                                if(body.has("data")){

                                                    JSONArray data = body.getJSONArray("data");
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
                        request.executeAsync();

                    }
                }
            }
        });

        // Assigned before any login starts, so the login result sees 4 unless another entry point
        // changes it in between.
        pendingAction = 4;
        // For example, sdScore 5 and dsScore 7 store 57.
        score = sdScore*10+dsScore;

        accessToken = AccessToken.getCurrentAccessToken();

        if(accessToken!=null)
        {
            // This direct path mirrors the login callback: GET /me/scores, then the same per-entry
            // comparison leading to setScores2.
            if(accessToken.getPermissions().contains("publish_actions")){


                GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                        "/me/scores",
                        null,
                        HttpMethod.GET,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                FacebookRequestError error =response.getError();

                                if(error !=null){
                                    Log.d("facebook","错误");
                                    Log.d("facebook",error.getErrorType()+error.getErrorMessage());

                                }else{
                                    try {
                                        JSONObject body =response.getJSONObject();
                                        if(body.has("data")){

                                            JSONArray data = body.getJSONArray("data");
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
                request.executeAsync();

            }else{
                // A token without publish_actions, or no token at all, starts a publish login. Its
                // success resumes in the callback above with pendingAction 4.
                LoginManager.getInstance().logInWithPublishPermissions(activity,Arrays.asList("publish_actions"));

            }
        }
        else{

            LoginManager.getInstance().logInWithPublishPermissions(activity,Arrays.asList("publish_actions"));
        }
    }

    /**
     * 写入facebook的得分（已有publish_actions权限时）
     */
    public static void writeFacebookScores(int sdScore,int dsScore){
        Log.d("facebook","设置分数");
        // Unlike setFacebookScores, this leaves pendingAction and the login callback untouched and
        // never starts a login. Without a token holding publish_actions it does nothing. For
        // example, 3 and 4 give 34.
        score = sdScore*10+dsScore;

        accessToken = AccessToken.getCurrentAccessToken();

        if(accessToken!=null && accessToken.getPermissions().contains("publish_actions"))
        {
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/me/scores",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            FacebookRequestError error =response.getError();

                            if(error !=null){
                                Log.d("facebook","错误");
                                Log.d("facebook",error.getErrorType()+error.getErrorMessage());

                            }else{
                                try {
                                    JSONObject body =response.getJSONObject();
                                    // Same per-entry comparison as in setFacebookScores, but each
                                    // post goes through setScores, which shows no Toast.
                                    if(body.has("data")){

                                        JSONArray data = body.getJSONArray("data");
                                        if(data.length()>0){
                                            for(int i=0;i<data.length();i++){
                                                JSONObject json = data.getJSONObject(i);

                                                if(json.has("score")){
                                                    int facebookScore = json.getInt("score");

                                                    if(score>facebookScore){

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
            request.executeAsync();
        }
    }

    /**
     * 设置facebook的得分
     */
    public static void setScores(){

        // The score is sent as a decimal string in the score parameter of a POST to /me/scores
        // with the SDK's current token. A score of 0 is sent as "0", and the outcome is only
        // logged.
        String scoreStr = score+"";

        Bundle params = new Bundle();
        params.putString("score", scoreStr);

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/me/scores",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error =response.getError();

                        if(error !=null){
                            Log.d("facebook","错误");
                            Log.d("facebook",error.getErrorType()+error.getErrorMessage());

                        }else{
                            String jsonStr = response.getJSONObject().toString();
                            Log.d("facebookScores",jsonStr);
                        }
                    }
                });
        request.executeAsync();


    }
    public static void setScores2(){

        // Builds exactly the same POST as setScores. The only difference is that a Toast reports
        // the outcome on the stored activity.
        String scoreStr = score+"";

        Bundle params = new Bundle();
        params.putString("score", scoreStr);

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/me/scores",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error =response.getError();

                        if(error !=null){
                            Log.d("facebook","错误");
                            Log.d("facebook",error.getErrorType()+error.getErrorMessage());

                            // The same Toast text appears for every kind of Graph error.
                            Toast.makeText(activity, "need publish_action", Toast.LENGTH_SHORT).show();

                        }else{
                            String jsonStr = response.getJSONObject().toString();
                            Log.d("facebookScores",jsonStr);

                            Toast.makeText(activity, "update score succeed", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
        request.executeAsync();


    }

    /**
     * facebook分享
     * @param link
     */
    public static void facebookShare(String link){
        Log.d("facebook", "调用facebook分享");
        // Intent and link are stored before the login callback is registered, so a login started
        // below resumes with the share branch and shareLink.
        pendingAction = 1;
        shareLink = link;
        // Same three-branch callback as in readFacebookScores. The branch is chosen from
        // pendingAction at result time, so a score or invite branch runs if another entry point
        // changed it first.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }

            @Override
            public void onSuccess(LoginResult result) {
                if (pendingAction == 3) {

                    accessToken = AccessToken.getCurrentAccessToken();

                    if(!accessToken.getPermissions().contains("publish_actions")){

                        LoginManager.getInstance().logInWithPublishPermissions(activity,Arrays.asList("publish_actions"));
                    }else{
                        Log.d("facebook","获取分数");


                        getScores();
                    }
                }
                else if(pendingAction == 2){

                    //邀请好友
                    FacebookCallback<GameRequestDialog.Result> callback  = new FacebookCallback<GameRequestDialog.Result>() {
                        @Override
                        public void onCancel() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {

                            Log.d("facebook","Success!");
                            Log.d("facebook","Request id: "+result.getRequestId());
                            Log.d("facebook","Recipients:");
                            String fids = new String();
                            for(String request:result.getRequestRecipients())
                            {
                                Log.d("facebook",request);
                                fids = fids +","+request;
                            }
                            inviteVectory(fids);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Log.d("facebook",String.format("Error: %s", error.toString()));
                        }
                    };

                    GameRequestDialog requestsDialog = new  GameRequestDialog(activity);
                    requestsDialog.registerCallback(callbackManager, callback);

                    GameRequestContent requestContent = new GameRequestContent.Builder()
                            .setMessage(inviteMessage)
                            .setTo(inviteRecipients)
                            .build();
                    GameRequestDialog.show(activity, requestContent);

                }
                else if(pendingAction ==1){

                    //分享之后的回调
                    FacebookCallback<Sharer.Result> callback  = new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onCancel() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void onSuccess(Sharer.Result result) {

                            Log.d("facebook","Success!");

                            shareVectory();

                        }

                        @Override
                        public void onError(FacebookException error) {

                            Log.d("facebook", String.format("Error: %s", error.toString()));

                        }
                    };
                    shareDialog = new ShareDialog(activity);
                    shareDialog.registerCallback(callbackManager, callback);

                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(activity.getString(R.string.app_name))
                            .setContentUrl(Uri.parse(shareLink))
                            .build();
                    if(ShareDialog.canShow(ShareLinkContent.class)){
                        shareDialog.show(content);
                    }else{
                        Log.e("facebook", "facebook分享失败");
                    }

                }
            }
        });

        accessToken = AccessToken.getCurrentAccessToken();

        // With a token present, the share dialog is prepared at once and no permission is checked
        // first.
        if(accessToken != null){

            // Same handling as the share branch of the login callback: success calls shareVectory,
            // while cancel and error are only logged.
            FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {
                    Log.d("facebook","Canceled");
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("facebook","Success!");
                    shareVectory();

                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("facebook",String.format("Error: %s", error.toString()));
                }

            };
            shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, callback);

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(activity.getString(R.string.app_name))
                    .setContentUrl(Uri.parse(link))
                    .build();
            // When the check on ShareLinkContent.class fails only an error is logged, and
            // shareVectory is not called from this path.
            if(ShareDialog.canShow(ShareLinkContent.class)){
                shareDialog.show(content);
            }else{
                Log.e("facebook", "facebook分享失败");
            }

        }else{
            // Without a token, only a read login starts, and the share happens in the callback
            // once that login succeeds.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile","user_friends"));

        }
    }
    /**
     * facebook邀请好友
     * @param message
     * @param recipients
     */
    public static void facebookInvite(String message,String recipients){
        Log.d("facebook", "调用facebook邀请");
        // facebookInvite only logs and then passes its arguments through unchanged.
        InviteFriends(message,recipients);
    }

    public static void InviteFriends(String message,String recipients){
        Log.e("facebook", "调用邀请");
        // Intent and invite content are stored before the callback is registered, so the login
        // branch can rebuild the same request later.
        pendingAction = 2;

        inviteMessage = message;
        inviteRecipients = recipients;

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }

            @Override
            public void onSuccess(LoginResult result) {
                if (pendingAction == 3) {

                    accessToken = AccessToken.getCurrentAccessToken();

                    if(!accessToken.getPermissions().contains("publish_actions")){

                        LoginManager.getInstance().logInWithPublishPermissions(activity,Arrays.asList("publish_actions"));
                    }else{
                        Log.d("facebook","获取分数");


                        getScores();
                    }
                }
                else if(pendingAction == 2){

                    //邀请好友
                    FacebookCallback<GameRequestDialog.Result> callback  = new FacebookCallback<GameRequestDialog.Result>() {
                        @Override
                        public void onCancel() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {

                            Log.d("facebook","Success!");
                            Log.d("facebook","Request id: "+result.getRequestId());
                            Log.d("facebook","Recipients:");
                            String fids = new String();
                            for(String request:result.getRequestRecipients())
                            {
                                Log.d("facebook",request);
                                fids = fids +","+request;
                            }
                            inviteVectory(fids);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Log.d("facebook",String.format("Error: %s", error.toString()));
                        }
                    };

                    GameRequestDialog requestsDialog = new  GameRequestDialog(activity);
                    requestsDialog.registerCallback(callbackManager, callback);

                    GameRequestContent requestContent = new GameRequestContent.Builder()
                            .setMessage(inviteMessage)
                            .setTo(inviteRecipients)
                            .build();
                    GameRequestDialog.show(activity, requestContent);

                }
                else if(pendingAction ==1){

                    //分享之后的回调
                    FacebookCallback<Sharer.Result> callback  = new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onCancel() {

                            Log.d("facebook","Canceled");
                        }

                        @Override
                        public void onSuccess(Sharer.Result result) {

                            Log.d("facebook","Success!");

                            shareVectory();

                        }

                        @Override
                        public void onError(FacebookException error) {

                            Log.d("facebook", String.format("Error: %s", error.toString()));

                        }
                    };
                    shareDialog = new ShareDialog(activity);
                    shareDialog.registerCallback(callbackManager, callback);

                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(activity.getString(R.string.app_name))
                            .setContentUrl(Uri.parse(shareLink))
                            .build();
                    if(ShareDialog.canShow(ShareLinkContent.class)){
                        shareDialog.show(content);
                    }else{
                        Log.e("facebook", "facebook分享失败");
                    }

                }
            }
        });

        accessToken = AccessToken.getCurrentAccessToken();
        // With a token present, the request dialog is prepared directly from the fields just set,
        // which equal the arguments.
        if(accessToken != null)
        {
            FacebookCallback<GameRequestDialog.Result> callback  = new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onCancel() {
                    Log.d("facebook","Canceled");
                }

                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    Log.d("facebook","Success!");
                    Log.d("facebook","Request id: "+result.getRequestId());
                    Log.d("facebook","Recipients:");
                    String fids = new String();
                    // Joined the same way as in the login branch, for example recipients 7 and 8
                    // give ",7,8".
                    for(String request:result.getRequestRecipients())
                    {
                        Log.d("facebook",request);
                        fids = fids +","+request;
                    }
                    inviteVectory(fids);

                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("facebook",String.format("Error: %s", error.toString()));
                }
            };

            GameRequestDialog requestsDialog = new  GameRequestDialog(activity);
            requestsDialog.registerCallback(callbackManager, callback);

            GameRequestContent requestContent = new GameRequestContent.Builder()
                    .setMessage(inviteMessage)
                    .setTo(inviteRecipients)
                    .build();
            GameRequestDialog.show(activity, requestContent);
        }else{
            // With no token, a read login starts, and the invite branch of the callback shows the
            // dialog after it succeeds.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile","user_friends"));
        }
    }

    public static void getAllRequest(){
        // The token comes from LoginUtil, not from the Facebook SDK, and is appended to the query
        // string as given.
        String authToken = LoginUtil.getInstance().getToken(activity);
        String requests = "https://graph.facebook.com/me/apprequests?access_token=" + authToken;
        // getJsonContent connects synchronously, so this call blocks its caller until the request
        // ends. A failed fetch yields an empty string.
        String json =getJsonContent(requests);
        Log.e("json",json);

        // A JSONException, such as from the empty result of a failed fetch, is caught with no
        // further action.
        try {
            JSONObject jsonObject = new JSONObject(json);
        } catch (JSONException ex) {
        }
    }
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes all bytes at once
     * with the platform default charset. Because decoding happens only at the end, multi-byte
     * characters split across chunks stay intact. An IOException discards anything read so far and
     * returns an empty string.
     */
    private static String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int i = 0;
        try {
            while ((i = is.read(buffer, 0, buffer.length)) != -1) {
                bo.write(buffer, 0, i);
            }
            String json = new String(bo.toByteArray()); //按默认字符编码将byte数组转换成字符串
            return json;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Returns the body text only for HTTP 200. Any other status, a malformed URL or an I/O failure
     * returns an empty string, so callers cannot tell a failure from an empty body.
     */
    public static  String getJsonContent(String urlPath){//通过重网页URL获得JSON字符串
        String content = "";
        URL url;
        HttpURLConnection urlConn = null;
        try {
            url = new URL(urlPath);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(3 * 1000); //设置连接超时
            urlConn.setDoInput(true);//表示从服务器获取数据
            urlConn.setRequestMethod("GET"); //设置请求方式
            // getResponseCode sends the request and waits for the status line, so the body stream
            // is opened only after a 200.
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
            // The finally block releases the connection on every path, including after a caught
            // exception.
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return content;
    }
    /**
     * Returns null until doOnCreate has run.
     */
    public static CallbackManager getCallBack(){
        return callbackManager;
    }
}
