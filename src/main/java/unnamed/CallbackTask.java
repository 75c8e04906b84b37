/*
 * Packs four untyped arguments and a type code into one ApiCallback, and run chooses its behavior
 * by that code. Type 0 reads a permissions response and sorts each entry into a granted, declined
 * or expired set. Type 1 passes the response to EventQueue.handleResponse unless that class is
 * disabled. Any other code finishes a device login: it reports errors to the dialog, or reads the
 * user's id, permissions and name, then either asks for confirmation or completes the login.
 */
package unnamed;

import android.app.AlertDialog;
import android.util.Log;

import com.birdfy.smarthome.R;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackTask implements ApiCallback {
   public final int type;
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;

   /**
    * What the four arguments mean, and their runtime types, depend on type. run casts them, so a
    * mismatch throws ClassCastException.
    */
   public CallbackTask(Object first, Object second, Object third, Object fourth, int type) {
      this.type = type;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   @Override
   public final void run(ApiResponse response) {
      switch(this.type) {
      case 0 -> {
         AtomicBoolean permissionsCallSucceed = (AtomicBoolean)this.first;
         HashSet permissionsList = (HashSet)this.second;
         HashSet declinedPermissionList = (HashSet)this.third;
         HashSet expiredPermissionList = (HashSet)this.fourth;
         JSONObject jsonObject = response.jsonObject;
         if (jsonObject != null) {
            JSONArray data = jsonObject.optJSONArray("data");
            if (data != null) {
               // Success is flagged as soon as the data array exists, even when it is empty or no
               // entry in it is usable.
               permissionsCallSucceed.set(true);
               int length = data.length();

               for(int i = 0; i < length; ++i) {
                  JSONObject entry = data.optJSONObject(i);
                  if (entry != null) {
                     String permission = entry.optString("permission");
                     String status = entry.optString("status");
                     // Entries missing either field are skipped without a warning. The status is
                     // lower-cased with a fixed locale, so "Granted" and "GRANTED" both match.
                     if (!StringChecks.isNullOrEmpty(permission) && !StringChecks.isNullOrEmpty(status)) {
                        String lowerStatus = status.toLowerCase(Locale.US);
                        // The hash only narrows the case; each case still checks equals, and a
                        // mismatch breaks out to the warning below.
                        switch(lowerStatus.hashCode()) {
                        case -1309235419:
                           if (lowerStatus.equals("expired")) {
                              expiredPermissionList.add(permission);
                              continue;
                           }
                           break;
                        case 280295099:
                           if (lowerStatus.equals("granted")) {
                              permissionsList.add(permission);
                              continue;
                           }
                           break;
                        case 568196142:
                           if (lowerStatus.equals("declined")) {
                              declinedPermissionList.add(permission);
                              continue;
                           }
                        }

                        // Reached for any status other than expired, granted or declined; that
                        // entry is dropped.
                        Log.w("AccessTokenManager", "Unexpected status: ".concat(lowerStatus));
                     }
                  }
               }
            }
         }
      }
      case 1 -> {
         AppIdPair appIdPair = (AppIdPair)this.first;
         ApiRequest request = (ApiRequest)this.second;
         EventBatch events = (EventBatch)this.third;
         SwitchableHolder holder = (SwitchableHolder)this.fourth;
         // Disabled classes are skipped entirely. Any Throwable from the handler goes to
         // ReleaseTracker instead of propagating.
         if (!ReleaseTracker.disabledClasses.contains(EventQueue.class)) {
            try {
               EventQueue.handleResponse(appIdPair, request, response, events, holder);
            } catch (Throwable e) {
               ReleaseTracker.handleThrowable(EventQueue.class, e);
            }
         }
      }
      default -> {
         ClickTarget dialog = (ClickTarget)this.first;
         String accessToken = (String)this.second;
         Date expirationTime = (Date)this.third;
         Date dataAccessExpirationTime = (Date)this.fourth;
         // A dialog that has already completed ignores the response.
         if (!dialog.completed.get()) {
            RequestError error = response.error;
            if (error != null) {
               SdkException exception = error.exception;
               if (exception == null) {
                  // A response error without an exception still reaches onError, wrapped in a
                  // fresh SdkException.
                  exception = new SdkException();
               }

               dialog.onError(exception);
            } else {
               String userId;
               BufferPoolBuilder permissions;
               String name;
               try {
                  JSONObject result = response.graphObject;
                  // A missing graph object becomes an empty JSONObject, so getString("id") throws
                  // JSONException and the catch below reports it.
                  if (result == null) {
                     result = new JSONObject();
                  }

                  userId = result.getString("id");
                  permissions = PermissionParser.parse(result);
                  name = result.getString("name");
               } catch (JSONException e) {
                  dialog.onError(new SdkException(e));
                  return;
               }

               // The pending request's user code is cleaned up before either completion path.
               RequestState currentRequest = dialog.currentRequest;
               if (currentRequest != null) {
                  DeviceRequests.cleanUp(currentRequest.userCode);
               }

               AppSettings settings = AppSettingsStore.getSettings(SdkConfig.getApplicationId());
               boolean needsConfirmation = true;
               // Confirmation is needed only when settings exist, their smart-login options
               // include RequireConfirm, and the dialog has not yet shown a prompt. Null settings
               // give null, which is not equal to TRUE.
               if (!ObjectUtils.areEqual(settings != null ? Boolean.valueOf(settings.smartLoginOptions.contains(LoginOption.RequireConfirm)) : null, Boolean.TRUE) || dialog.confirmationShown) {
                  needsConfirmation = false;
               }

               if (needsConfirmation) {
                  // Set before showing the prompt, so a later pass through here for this dialog
                  // completes directly.
                  dialog.confirmationShown = true;
                  String title = dialog.getResources().getString(R.string.com_facebook_smart_login_confirmation_title);
                  String cancel = dialog.getResources().getString(R.string.com_facebook_smart_login_confirmation_cancel);
                  String continueAs = dialog.getResources().getString(R.string.com_facebook_smart_login_confirmation_continue_as);
                  // The user's name fills the placeholder in the continue-as label.
                  continueAs = String.format(continueAs, Arrays.copyOf(new Object[]{name}, 1));
                  AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
                  // The continue-as label gets ConfirmLoginListener, which carries the login data.
                  // The cancel label gets DialogActionListener with code 2.
                  builder.setMessage(title).setCancelable(true).setNegativeButton(continueAs, new ConfirmLoginListener(dialog, userId, permissions, accessToken, expirationTime, dataAccessExpirationTime)).setPositiveButton(cancel, new DialogActionListener(dialog, 2));
                  builder.create().show();
               } else {
                  dialog.completeLogin(userId, permissions, accessToken, expirationTime, dataAccessExpirationTime);
               }
            }

         }
      }
      }
   }
}
