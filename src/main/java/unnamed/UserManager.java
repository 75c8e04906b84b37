/*
 * Exposes user-account operations to a JavaScript bridge and listens on the SDK message bus. The
 * constructor builds one handler object per operation. registerMethods binds each handler to a JS
 * method name in rawStore and then subscribes to SdkInitializer.SDK_FLOW, and onStop undoes both
 * before launching a final coroutine on the IO dispatcher. onStart and onEvent each launch their
 * work in the global scope and return at once, so none of these entry points waits for the work it
 * starts.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function2;

public final class UserManager implements BridgeHandlerRegistry, MessageListener {
   /**
    * Holds the JS method table. registerMethods adds every handler here by name, and onStop
    * removes each one by name.
    */
   private final KeyValueStore rawStore = new KeyValueStore("nv_user_manager", true);
   private final ConnectionEventFlow eventStore = new ConnectionEventFlow("nv_user_manager_event");
   private final Dispatcher dispatcher;
   /**
    * Each handler is later cast to Function2 and bound to a JS method. Within one handler class,
    * the trailing integer is the only constructor argument that changes, so it alone separates,
    * for example, thirdPartyLoginHandler (17) from userLoginHandler (18).
    */
   private final UserActionCoroutine isLoggedInHandler;
   private final UserRequestCoroutine thirdPartyLoginHandler;
   private final UserRequestCoroutine userLoginHandler;
   private final UserRequestCoroutine userLoginByCodeHandler;
   private final UserActionCoroutine userLogoutHandler;
   private final ApiDispatchLambda getUserInfoHandler;
   private final ApiDispatchLambda getOtherUserInfoHandler;
   private final UserActionCoroutine getSignedUserAvatarUrlHandler;
   private final ApiDispatchLambda generateSignedAvatarUrlWithBucketKeyHandler;
   private final UserActionCoroutine getSignedUploadUserAvatarUrlHandler;
   private final SdkTaskCoroutine getUserCredentialHandler;
   private final UserActionCoroutine refreshTokenHandler;
   private final UserRequestCoroutine sendRegisterCodeHandler;
   private final UserRequestCoroutine registerByEmailHandler;
   private final UserRequestCoroutine forgetPasswordHandler;
   private final UserRequestCoroutine changeNicknameHandler;
   private final RequestSubmitCoroutine getActivityListHandler;
   private final RequestSubmitCoroutine sendEmailHandler;
   private final RequestSubmitCoroutine mergeFacebookAccountHandler;
   private final UserActionCoroutine getDynamicSettingsHandler;
   private final RequestSubmitCoroutine updateDynamicSettingsHandler;
   private final RequestSubmitCoroutine submitNPSReportHandler;
   private final RequestSubmitCoroutine submitRateReportHandler;
   private final SdkTaskCoroutine isIdentityVerifiedHandler;
   private final UserActionCoroutine getAvailableChannelsHandler;
   private final ConnectLambda sendIdentityVerificationCodeHandler;
   private final UserRequestCoroutine verifyUserIdentityHandler;
   private final UserRequestCoroutine changePasswordHandler;
   private final UserRequestCoroutine sendVerificationCodeHandler;
   private final UserRequestCoroutine sendBindVerificationCodeHandler;
   private final UserRequestCoroutine changeTimezoneHandler;
   private final UserRequestCoroutine changeAddressHandler;
   private final UserRequestCoroutine changeEmailHandler;
   private final UserRequestCoroutine changePhoneHandler;
   private final UserRequestCoroutine changeAvatarHandler;
   private final UserActionCoroutine deleteAccountHandler;
   private final ApiDispatchLambda uploadLogFilesHandler;
   private final UserRequestCoroutine getNotificationSettingHandler;
   private final RequestSubmitCoroutine updateNotificationSettingHandler;
   private final UserRequestCoroutine getSsoUrlHandler;
   private final UserRequestCoroutine inspectQRCodeSSOHandler;
   private final UserRequestCoroutine confirmQRCodeSSOHandler;
   private final UserRequestCoroutine reportMetricsHandler;

   /**
    * Creates every handler eagerly, before any registration. Most handlers receive this, but the
    * ApiDispatchLambda and SdkTaskCoroutine handlers receive 2 in that slot instead of the
    * manager.
    */
   public UserManager() {
      this.dispatcher = DispatcherFactory.createDispatcher(3, "acme.prilevex.user.mgr");
      // Across this constructor, onStart and onStop, UserActionCoroutine indexes 0 to 9 each
      // appear exactly once.
      this.isLoggedInHandler = new UserActionCoroutine(this, null, 5);
      // The 21 UserRequestCoroutine handlers use indexes 0 to 20, each exactly once.
      this.thirdPartyLoginHandler = new UserRequestCoroutine(this, null, 17);
      this.userLoginHandler = new UserRequestCoroutine(this, null, 18);
      this.userLoginByCodeHandler = new UserRequestCoroutine(this, null, 19);
      this.userLogoutHandler = new UserActionCoroutine(this, null, 9);
      // getUserInfo, getOtherUserInfo, generateSignedAvatarUrlWithBucketKey and uploadLogFiles
      // share ApiDispatchLambda and differ only by 21, 20, 19 and 22.
      this.getUserInfoHandler = new ApiDispatchLambda(2, null, 21);
      this.getOtherUserInfoHandler = new ApiDispatchLambda(2, null, 20);
      this.getSignedUserAvatarUrlHandler = new UserActionCoroutine(this, null, 4);
      this.generateSignedAvatarUrlWithBucketKeyHandler = new ApiDispatchLambda(2, null, 19);
      this.getSignedUploadUserAvatarUrlHandler = new UserActionCoroutine(this, null, 3);
      // The two SdkTaskCoroutine handlers are told apart only by 28 and 29.
      this.getUserCredentialHandler = new SdkTaskCoroutine(2, null, 28);
      this.refreshTokenHandler = new UserActionCoroutine(this, null, 7);
      this.sendRegisterCodeHandler = new UserRequestCoroutine(this, null, 15);
      this.registerByEmailHandler = new UserRequestCoroutine(this, null, 12);
      this.forgetPasswordHandler = new UserRequestCoroutine(this, null, 8);
      this.changeNicknameHandler = new UserRequestCoroutine(this, null, 3);
      // The seven RequestSubmitCoroutine handlers use indexes 0 to 6, each once.
      this.getActivityListHandler = new RequestSubmitCoroutine(this, null, 0);
      this.sendEmailHandler = new RequestSubmitCoroutine(this, null, 2);
      this.mergeFacebookAccountHandler = new RequestSubmitCoroutine(this, null, 1);
      this.getDynamicSettingsHandler = new UserActionCoroutine(this, null, 2);
      this.updateDynamicSettingsHandler = new RequestSubmitCoroutine(this, null, 5);
      this.submitNPSReportHandler = new RequestSubmitCoroutine(this, null, 3);
      this.submitRateReportHandler = new RequestSubmitCoroutine(this, null, 4);
      this.isIdentityVerifiedHandler = new SdkTaskCoroutine(2, null, 29);
      this.getAvailableChannelsHandler = new UserActionCoroutine(this, null, 1);
      this.sendIdentityVerificationCodeHandler = new ConnectLambda(this, null, 19);
      this.verifyUserIdentityHandler = new UserRequestCoroutine(this, null, 20);
      this.changePasswordHandler = new UserRequestCoroutine(this, null, 4);
      this.sendVerificationCodeHandler = new UserRequestCoroutine(this, null, 16);
      this.sendBindVerificationCodeHandler = new UserRequestCoroutine(this, null, 14);
      this.changeTimezoneHandler = new UserRequestCoroutine(this, null, 6);
      this.changeAddressHandler = new UserRequestCoroutine(this, null, 0);
      this.changeEmailHandler = new UserRequestCoroutine(this, null, 2);
      this.changePhoneHandler = new UserRequestCoroutine(this, null, 5);
      this.changeAvatarHandler = new UserRequestCoroutine(this, null, 1);
      this.deleteAccountHandler = new UserActionCoroutine(this, null, 0);
      this.uploadLogFilesHandler = new ApiDispatchLambda(2, null, 22);
      this.getNotificationSettingHandler = new UserRequestCoroutine(this, null, 9);
      this.updateNotificationSettingHandler = new RequestSubmitCoroutine(this, null, 6);
      this.getSsoUrlHandler = new UserRequestCoroutine(this, null, 10);
      this.inspectQRCodeSSOHandler = new UserRequestCoroutine(this, null, 11);
      this.confirmQRCodeSSOHandler = new UserRequestCoroutine(this, null, 7);
      this.reportMetricsHandler = new UserRequestCoroutine(this, null, 13);
   }

   @Override
   public final void onEvent(Event event) {
      // Logs through a LazyLogMessage, then hands the event to a new coroutine in the global
      // scope. The bus caller returns before the event is processed, and this method places no
      // ordering between separate launches.
      LogHelper.debugLazy(new LazyLogMessage(event, 28));
      EventCoroutine eventCoroutine = new EventCoroutine(this, event, null, 8);
      CoroutineLauncher.launch(AppScopes.GLOBAL, null, null, eventCoroutine, 3);
   }

   @Override
   public final void onStart() {
      // Start-up work runs in its own global-scope coroutine, not on the caller's thread.
      UserActionCoroutine startCoroutine = new UserActionCoroutine(this, null, 6);
      CoroutineLauncher.launch(AppScopes.GLOBAL, null, null, startCoroutine, 3);
   }

   @Override
   public final void registerMethods() {
      // The JS name getAvailableChannelsForIdentityVerification is bound to
      // getAvailableChannelsHandler, so the JS name and the field name differ there. All 43 names
      // are distinct.
      Pair[] handlers = new Pair[]{
            new Pair("isLoggedIn", this.isLoggedInHandler),
            new Pair("userLogin", this.userLoginHandler),
            new Pair("userLoginByCode", this.userLoginByCodeHandler),
            new Pair("thirdPartyLogin", this.thirdPartyLoginHandler),
            new Pair("userLogout", this.userLogoutHandler),
            new Pair("getUserInfo", this.getUserInfoHandler),
            new Pair("getOtherUserInfo", this.getOtherUserInfoHandler),
            new Pair("getUserCredential", this.getUserCredentialHandler),
            new Pair("refreshToken", this.refreshTokenHandler),
            new Pair("getSignedUserAvatarUrl", this.getSignedUserAvatarUrlHandler),
            new Pair("generateSignedAvatarUrlWithBucketKey", this.generateSignedAvatarUrlWithBucketKeyHandler),
            new Pair("getSignedUploadUserAvatarUrl", this.getSignedUploadUserAvatarUrlHandler),
            new Pair("registerByEmail", this.registerByEmailHandler),
            new Pair("forgetPassword", this.forgetPasswordHandler),
            new Pair("sendRegisterCode", this.sendRegisterCodeHandler),
            new Pair("changeNickname", this.changeNicknameHandler),
            new Pair("getActivityList", this.getActivityListHandler),
            new Pair("sendEmail", this.sendEmailHandler),
            new Pair("mergeFacebookAccount", this.mergeFacebookAccountHandler),
            new Pair("getDynamicSettings", this.getDynamicSettingsHandler),
            new Pair("updateDynamicSettings", this.updateDynamicSettingsHandler),
            new Pair("submitNPSReport", this.submitNPSReportHandler),
            new Pair("submitRateReport", this.submitRateReportHandler),
            new Pair("isIdentityVerified", this.isIdentityVerifiedHandler),
            new Pair("sendIdentityVerificationCode", this.sendIdentityVerificationCodeHandler),
            new Pair("getAvailableChannelsForIdentityVerification", this.getAvailableChannelsHandler),
            new Pair("verifyUserIdentity", this.verifyUserIdentityHandler),
            new Pair("changePassword", this.changePasswordHandler),
            new Pair("sendVerificationCode", this.sendVerificationCodeHandler),
            new Pair("sendBindVerificationCode", this.sendBindVerificationCodeHandler),
            new Pair("changeTimezone", this.changeTimezoneHandler),
            new Pair("changeAddress", this.changeAddressHandler),
            new Pair("changeEmail", this.changeEmailHandler),
            new Pair("changePhone", this.changePhoneHandler),
            new Pair("changeAvatar", this.changeAvatarHandler),
            new Pair("deleteAccount", this.deleteAccountHandler),
            new Pair("uploadLogFiles", this.uploadLogFilesHandler),
            new Pair("getNotificationSetting", this.getNotificationSettingHandler),
            new Pair("updateNotificationSetting", this.updateNotificationSettingHandler),
            new Pair("getSsoUrl", this.getSsoUrlHandler),
            new Pair("inspectQRCodeSSO", this.inspectQRCodeSSOHandler),
            new Pair("confirmQRCodeSSO", this.confirmQRCodeSSOHandler),
            new Pair("reportMetrics", this.reportMetricsHandler)};

      for (Map.Entry entry : (Set<Map.Entry>) MapUtils.mapOf(handlers).entrySet()) {
         String name = (String) entry.getKey();
         // Requires every handler to implement Function2. A handler that does not fails here with
         // ClassCastException, partway through registration.
         Function2 handler = (Function2) entry.getValue();
         this.rawStore.registerJsMethod(name, handler);
      }

      // Subscription comes last, so by the time events can reach onEvent every JS method is
      // already bound.
      MessageBus.register(SdkInitializer.SDK_FLOW, this);
   }

   @Override
   public final void onStop() {
      // Unbinds the same 43 names registerMethods binds, in a slightly different order. This list
      // is kept separately, so a name added only to registerMethods stays bound after stop.
      for (String name : (List<String>) ListUtils.listOf(new String[]{"isLoggedIn", "userLogin", "userLoginByCode", "thirdPartyLogin", "userLogout", "getUserInfo", "getOtherUserInfo", "getUserCredential", "refreshToken", "getSignedUserAvatarUrl", "generateSignedAvatarUrlWithBucketKey", "getSignedUploadUserAvatarUrl", "registerByEmail", "sendRegisterCode", "forgetPassword", "changeNickname", "getActivityList", "sendEmail", "mergeFacebookAccount", "getDynamicSettings", "updateDynamicSettings", "submitNPSReport", "submitRateReport", "isIdentityVerified", "getAvailableChannelsForIdentityVerification", "sendIdentityVerificationCode", "verifyUserIdentity", "changePassword", "sendVerificationCode", "sendBindVerificationCode", "changeTimezone", "changeAddress", "changeEmail", "changePhone", "changeAvatar", "deleteAccount", "uploadLogFiles", "getNotificationSetting", "updateNotificationSetting", "getSsoUrl", "inspectQRCodeSSO", "confirmQRCodeSSO", "reportMetrics"})) {
         this.rawStore.unregisterJsMethod(name);
      }

      // Leaves the bus by removing this from MessageBus.LISTENERS directly, after every method has
      // been unbound.
      MessageBus.LISTENERS.remove(this);
      // Unlike onStart and onEvent, which pass no dispatcher, the stop coroutine is given the IO
      // dispatcher. It is launched only after the bridge and the bus have been detached.
      Dispatcher io = DispatcherProvider.IO;
      UserActionCoroutine stopCoroutine = new UserActionCoroutine(this, null, 8);
      CoroutineLauncher.launch(AppScopes.GLOBAL, io, null, stopCoroutine, 2);
   }
}
