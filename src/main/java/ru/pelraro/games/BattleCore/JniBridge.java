/*
 * Static entry points between the native game code and the Android Java side. Methods declared
 * native are implemented in native code, and Java calls them to report results such as permission
 * grants, social-network state, friend ids, likes and shares. The other static methods go the
 * opposite way. Permission checks and requests are forwarded to Permissions. Offer-wall, video and
 * gallery calls are posted to the activity's UI thread. Social requests are wrapped in a
 * SocialHelperMessage that carries a caller-chosen requestId and are handed to
 * SharedMessageDispatcher. Several native callbacks take a requestId as well.
 */
package ru.pelraro.games.BattleCore;

import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.messages.SocialHelperMessage;
import ru.pelraro.games.BattleCore.messages.TutorialCompleteMessage;

public class JniBridge {
    // other
    public static native void onApplicationStopped();

    // permissions
    public static native void permissionGranted(int permissionType);

    /**
     * Passes every argument on unchanged. Permissions uses the strings only as dialog and toast
     * texts, does nothing below Android 6, and accepts only permission types 1 and 2.
     */
    public static void requestPermission(final int permissionType, final String rationaleHeader,
                                         final String rationaleDescription, final String rationaleOkButton,
                                         final String rationaleCancelButton, final String rationaleCanceledToast,
                                         final String rationaleSettingsDescription, final String rationaleSettingsOkButton,
                                         final String rationaleSettingsCanceledToast) {
        Permissions.requestPermission(permissionType, rationaleHeader, rationaleDescription, rationaleOkButton, rationaleCancelButton, rationaleCanceledToast,
                rationaleSettingsDescription, rationaleSettingsOkButton, rationaleSettingsCanceledToast);
    }

    /**
     * Answers synchronously on the caller's thread. Through Permissions it returns true below
     * Android 6, and false for an unknown type.
     */
    public static boolean hasPermission(final int permissionType) {
        return Permissions.hasPermission(permissionType);
    }

    // Fyber
    public static void showFyberOffers() {
        // The activity is looked up again inside the runnable, so the helper belongs to whatever
        // activity is current when the UI thread runs it. The method itself returns immediately.
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BattleCoreActivity.getActivity().getFyberHelper().showOfferWall();
            }
        });
    }

    public static void showFyberVideo() {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BattleCoreActivity.getActivity().getFyberHelper().showRewardedVideo();
            }
        });
    }

    // Supersonic
    public static void showSupersonicVideo() {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BattleCoreActivity.getActivity().getSuperSonicHelper().showRewardedVideo();
            }
        });
    }

    public static void showSupersonicOffers() {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BattleCoreActivity.getActivity().getSuperSonicHelper().showOfferWall();
            }
        });
    }

    /**
     * Unlike the show methods, this queries the helper directly on the calling thread instead of
     * posting to the UI thread.
     */
    public static boolean isAvailableSupersonicVideo(){
        return BattleCoreActivity.getActivity().getSuperSonicHelper().isVideoAvailable();
    }

    public static void sendPictureToGallery(final String filepath) {
        // Only the file path crosses threads; the activity does the work on the UI thread.
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BattleCoreActivity.getActivity().sendPictureToGallery(filepath);
            }
        });
    }

    /**
     * Native callbacks for social-network results. The requestId parameters let the native side
     * match a reply to the request it sent through the dispatcher methods below.
     */
    public static native void loadUsersPhotosByUrls(int requestId, String urlsString);
    public static native void setSocialNetUserId(int socialNetId, String key, String value);
    public static native void setSocialNetState(int socialNetId, int state);
    public static native void setSocialError(String error);
    public static native boolean isPlayerOnDefaultLocation();
    public static native void setFriendsIds(int requestId, String string);
    public static native void friendsWasInvited(int sentCount);
    public static native void friendsWasInvitedEx(int sentCount, String string);
    public static native void setPostLiked(int requestId, String postId, boolean liked);
    public static native void setPostShared(int requestId, String postId, boolean shared);

    /**
     * The request carries no payload, so the third constructor argument is null; the message type
     * string alone selects the action.
     */
    public static void getUserId(int requestId) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.GET_USER_ID_REQUEST_FROM_USER", requestId, null));
    }

    public static void login(int requestId) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.LOGIN_REQUEST_FROM_USER", requestId, null));
    }

    /**
     * The post URL is passed as the message payload. The like result is reported separately,
     * through setPostLiked.
     */
    public static void likePost(int requestId, String postUrl) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.LIKE_POST_REQUEST_FROM_USER", requestId, postUrl));
    }

    public static void checkLikeForPost(int requestId, String postUrl) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.CHECK_LIKE_FOR_POST_REQUEST_FROM_USER", requestId, postUrl));
    }

    public static void sendPost(int requestId, String post) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.SEND_POST_REQUEST_FROM_USER", requestId, post));
    }

    public static void sharePost(int requestId, String postUrl) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.SHARE_POST_REQUEST_FROM_USER", requestId, postUrl));
    }

    public static void checkShareForPost(int requestId, String postUrl) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.CHECK_SHARE_FOR_POST_REQUEST_FROM_USER", requestId, postUrl));
    }

    /**
     * The user ids travel as one string, in whatever format the message handler parses.
     */
    public static void loadPhotosForUsers(int requestId, String usersIdsString) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.LOAD_PHOTOS_FOR_USERS", requestId, usersIdsString));
    }

    public static void getFriendsIds(int requestId) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.GET_FRIENDS_IDS_REQUEST_FROM_USER", requestId, null));
    }

    public static void checkFriendsPermissions(int requestId) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.CHECK_FRIENDS_PERMISSIONS", requestId, null));
    }

    /**
     * Uses the four-argument constructor so that both the picture path and its caption travel in
     * one message.
     */
    public static void sendPictureToSocialNet(int requestId, String path, String text) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.SEND_PICTURE", requestId, path, text));
    }

    public static void inviteFriends(int requestId, String friendsIds) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(
                new SocialHelperMessage("SocialHelperMessage.INVITE_FRIEND_REQUEST_FROM_USER", requestId, friendsIds));
    }

    /**
     * The message carries no data; dispatching it is the whole signal.
     */
    public static void tutorialCompleted() {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(new TutorialCompleteMessage());
    }
}
