package com.cydefen.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Contract for the Tango sdk. init or initForNative has to succeed before any other call, and
 * uninit releases what init set up. Most operations come in two forms. The asynchronous form takes
 * a Callback, which may be null, and returns an int that is negative on failure; for cancellable
 * calls that int is the token for cancelRequest. The Sync form takes a caller-supplied requestId,
 * which is the id cancelRequest uses, and returns a Response. The two binary
 * sendMessageToRecipients overloads differ only by additionalData. The overload that takes a map
 * of actions sends a plain text message with per-platform actions instead of binary content.
 * CONTENT_ROTATION is the key under which the rotation value reaches a ContentConverter.
 */
public interface Session {

    /**
     * Initializes the sdk for use. Before this call is made, no other calls should be made to the sdk.
     *
     * @param context      The context where the sdk is initialized {@link android.content.Context}.
     * @param activityType The activity type that is launched to complete the authentication workflow.
     * @param appId        The app id for your application's environment.
     * @param signature    The signature for your application's environment.
     * @param eventHandler A handler for events that can be raised
     * @return true if the sdk has been initialized successfully, false otherwise
     */
    public boolean init(Context context,
                        Class activityType,
                        String appId,
                        String signature,
                        EventHandler eventHandler);

    /**
     * Initializes the sdk for use within a native application. Before this call is made, no other calls should be made
     * to the sdk.
     *
     * @param context      The context where the sdk is initialized {@link android.content.Context}.
     * @param activityType The activity type that is launched to complete the authentication workflow.
     * @param appId        The app id for your application's environment.
     * @param signature    The signature for your application's environment.
     * @return true if the sdk has been initialized successfully, false otherwise
     */
    public boolean initForNative(Context context,
                                 Class activityType,
                                 String appId,
                                 String signature);

    /**
     * Initializes the session with provided parameters.
     *
     * @param context      The activity which starts the session
     * @param appId        The app id for your application's environment.
     * @param signature    The signature for your application's environment.
     * @param eventHandler A handler for events that can be raised
     * @return true if the session was initialized successfully, false otherwise
     */
    public boolean init(Activity context,
                        String appId,
                        String signature,
                        EventHandler eventHandler);

    /**
     * Initializes the session with provided parameters.
     *
     * @param context      The activity which starts the session
     * @param appId        The app id for your application's environment.
     * @param signature    The signature for your application's environment.
     * @return true if the session was initialized successfully, false otherwise
     */
    public boolean init(Activity context,
                        String appId,
                        String signature);

    /**
     * Initializes the session with provided parameters for a native application.
     *
     * @param context      The activity which starts the session
     * @param appId        The app id for your application's environment.
     * @param signature    The signature for your application's environment.
     * @return true if the session was initialized successfully, false otherwise
     */
    public boolean initForNative(Activity context,
                                 String appId,
                                 String signature);

    /**
     * Un initializes the session and releases resources that were initialized as part of the init step.
     */
    public void uninit();

    /**
     * Handles a response uri.
     *
     * @param responseUri The response from Tango API.
     * @return A result object indicating status of the operation and parameters that were sent thru the response.
     */
    public HandleUrlResult handleUrl(String responseUri);

    /**
     * Accepts authentication response through Tango application.
     *
     * @param responseUri The reponse from the Tango application.
     */
    public void acceptURI(String responseUri);

    /**
     * Returns the current environment that the sdk is using to talk to Tango service
     *
     * @return The current environment.
     */
    public String getEnvironmentName();

    /**
     * This property holds the current sdk version being used.
     *
     * @return The version of SDK being used.
     */
    public String getVersion();

    /**
     * Checks if this device supports Tango handshake and data access flows.
     *
     * @return true if the device has minimum platform support for Tango, false otherwise.
     */
    public boolean tangoHasSdkSupport();

    /**
     * Check if Tango is installed on this android device.
     *
     * @return true if Tango is installed and is supported by the sdk.
     */
    public boolean tangoIsInstalled();

    /**
     * Installs Tango.
     *
     * @return true if the installation could be started, false otherwise
     */
    public boolean installTango();

    /**
     * Am I authenticated and ready to make requests?
     *
     * @return true if authentication succeeded and an access token (authorization) is available, false otherwise
     */
    public boolean isAuthenticated();

    /**
     * Checks if the sdk has been initialized successfully or not.
     *
     * @return true if the SDK has been initialized successfully, false otherwise.
     */
    public boolean isInitialized();

    /**
     * Authenticates the current session.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param callback   The callback to be invoked, it can be {@code null}
     * @return  a token that can be used to cancel the pending request, negative value otherwise
     */
    public int authenticate(Activity activity, Callback callback);

    /**
     * Authenticates the current session.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param requestId  The request id provided to cancel the request if needed
     *
     * @return A result object to indicate any errors and success.
     */
    public Response authenticateSync(Activity activity, int requestId);

    /**
     * Logs the current session out of tango platform.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param callback   The callback to be invoked, it can be {@code null}
     * @return  a token that can be used to cancel the pending request, negative value otherwise
     */
    public int resetAuthentication(Activity activity, Callback callback);

    /**
     * Logs the current session out of tango platform.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param requestId  The request id provided to cancel the request if needed
     *
     * @return A result object to indicate any errors and success.
     */
    public Response resetAuthenticationSync(Activity activity, int requestId);

    /**
     * Gets the user's access token.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param callback   The callback to be invoked, it can be {@code null}
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int getAccessToken(Activity activity, Callback callback);

    /**
     * Gets the user's access token.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param requestId  The request id provided to cancel the request if needed
     *
     * @return A result object to indicate any errors and success.
     */
    public Response getAccessTokenSync(Activity activity, int requestId);

    /**
     * Get the user's profile from tango.
     *
     * @param activity The activity to be used to launch authentication flows.
     * @param callback The callback to be invoked, it can be {@code null}
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int getMyProfile(Activity activity, Callback callback);

    /**
     * Get the user's profile from tango.
     *
     * @param activity  The activity to be used to launch authentication flows.
     * @param requestId The request id provided to cancel the request if needed
     *
     * @return A result object that contains the profile if available.
     */
    public Response getMyProfileSync(Activity activity, int requestId);

    /**
     * Gets the current user's cached friends.
     *
     * @param activity The activity to be used to launch authentication flows.
     * @param callback The callback to be invoked, it can be {@code null}
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int getCachedFriends(Activity activity, Callback callback);

    /**
     * Gets the current user's cached friends.
     *
     * @param activity  The activity to be used to launch authentication flows.
     * @param requestId The request id provided to cancel the request if needed
     * @return A result object that contains the friends if available.
     */
    public Response getCachedFriendsSync(Activity activity, int requestId);

    /**
     * Get the profiles of the user's friends.
     *
     * @param activity The activity to be used to launch authentication flows.
     * @param callback The callback to be invoked, it can be {@code null}
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int getFriendsProfiles(Activity activity, Callback callback);

    /**
     * Get the profiles of the user's friends.
     *
     * @param activity  The activity to be used to launch authentication flows.
     * @param requestId The request id provided to cancel the request if needed
     * @return A result object that will have the friends profiles in case the operation succeeds.
     */
    public Response getFriendsProfilesSync(Activity activity, int requestId);

    /**
     * Gets a leaderboard for a set of metric based categories.
     *
     * @param activity    The activity to be used to launch authentication flows.
     * @param metricsList The list of leaderboard metrics to query.
     * @param callback    The callback to be invoked, it can be {@code null}
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int getLeaderboard(Activity activity, List<LeaderboardMetric> metricsList, Callback callback);

    /**
     * Gets a leaderboard for a set of metric based categories.
     *
     * @param activity    The activity to be used to launch authentication flows.
     * @param requestId   The request id provided to cancel the request if needed
     * @param metricsList The list of leaderboard metrics to query.
     * @return A result object that can be used to assess success of operation.
     */
    public Response getLeaderboardSync(Activity activity, int requestId, List<LeaderboardMetric> metricsList);

    /**
     * Sends a gift message to the recipients.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param recipients A set of recipients for this message.
     * @param message    The message associated with gift message.
     * @param title      The title used in gifting message.
     * @param linkTag    The link tag used for deeplinking to a specific gift.
     * @param callback   The callback to be invoked, it can be {@code null}
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int sendGiftMessageToRecipients(Activity activity,
                                           List<String> recipients,
                                           String message,
                                           String title,
                                           String linkTag,
                                           Callback callback);

    /**
     * Sends a gift message to the recipients.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param requestId  The request id provided to cancel the request if needed
     * @param recipients A set of recipients for this message.
     * @param message    The message associated with gift message.
     * @param title      The title used in gifting message.
     * @param linkTag    The link tag used for deeplinking to a specific gift.
     *
     * @return A result object that can be used to assess success of operation.
     */
    public Response sendGiftMessageToRecipientsSync(Activity activity,
                                                    int requestId,
                                                    List<String> recipients,
                                                    String message,
                                                    String title,
                                                    String linkTag);

    /**
     * Sends an invite message to the recipients.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param recipients A set of recipients for this message.
     * @param message    The message associated with invite message.
     * @param title      The title used in invite message.
     * @param callback   The callback to be invoked, it can be {@code null}.
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int sendInviteMessageToRecipients(Activity activity,
                                             List<String> recipients,
                                             String message,
                                             String title,
                                             Callback callback);

    /**
     * Sends an invite message to the recipients.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param requestId  The request id provided to cancel the request if needed
     * @param recipients A set of recipients for this message.
     * @param message    The message associated with invite message.
     * @param title      The title used in invite message.
     *
     * @return A result object that can be used to assess success of operation.
     */
    public Response sendInviteMessageToRecipientsSync(Activity activity,
                                                      int requestId,
                                                      List<String> recipients,
                                                      String message,
                                                      String title);

    /**
     * Sends a brag message to the recipients.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param recipients A set of recipients for this message.
     * @param message    The message associated with brag message.
     * @param title      The title used in brag message.
     * @param callback   The callback to be invoked, it can be {@code null}.
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int sendBragMessageToRecipients(Activity activity,
                                           List<String> recipients,
                                           String message,
                                           String title,
                                           Callback callback);

    /**
     * Sends a brag message to the recipients.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param requestId  The request id provided to cancel the request if needed
     * @param recipients A set of recipients for this message.
     * @param message    The message associated with brag message.
     * @param title      The title used in brag message.
     *
     * @return A result object that can be used to assess success of operation.
     */
    public Response sendBragMessageToRecipientsSync(Activity activity,
                                                    int requestId,
                                                    List<String> recipients,
                                                    String message,
                                                    String title);

    /**
     * Send message to recipients with title, message, binary data and a converter that produces content.
     *
     * @param activity           The activity to be used to launch authentication flows.
     * @param recipients         A set of recipients for this message.
     * @param message            The message text.
     * @param title              The message title.
     * @param url                The url for the binary data
     * @param binaryData         The binary data
     * @param binaryContentType  The content type of the binary data
     * @param previewData        The preview image data
     * @param previewSize        The size in byte count of the preview image.
     * @param previewContentType The content type of the preview data
     * @param contentConverter   The content converter that will be invoked to customize the intent
     * @param contentTitle       The title of the activity chooser
     * @param callback           The callback to be invoked, it can be {@code null}.
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int sendMessageToRecipients(Activity activity,
                                       List<String> recipients,
                                       String message,
                                       String title,
                                       String url,
                                       byte[] binaryData,
                                       String binaryContentType,
                                       byte[] previewData,
                                       int previewSize,
                                       String previewContentType,
                                       final ContentConverter contentConverter,
                                       String contentTitle,
                                       final Callback callback);

    /**
     * Send message to recipients with title, message, binary data, additional data and a converter that produces content.
     *
     * @param activity           The activity to be used to launch authentication flows.
     * @param recipients         A set of recipients for this message.
     * @param message            The message text.
     * @param title              The message title.
     * @param url                The url for the binary data
     * @param binaryData         The binary data
     * @param additionalData     Any additional data that needs to be saved along with the messages metadata
     * @param binaryContentType  The content type of the binary data
     * @param previewData        The preview image data
     * @param previewSize        The size in byte count of the preview image.
     * @param previewContentType The content type of the preview data
     * @param contentConverter   The content converter that will be invoked to customize the intent
     * @param contentTitle       The title of the activity chooser
     * @param callback           The callback to be invoked, it can be {@code null}.
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int sendMessageToRecipients(Activity activity,
                                       List<String> recipients,
                                       String message,
                                       String title,
                                       String url,
                                       byte[] binaryData,
                                       Map<String, String> additionalData,
                                       String binaryContentType,
                                       byte[] previewData,
                                       int previewSize,
                                       String previewContentType,
                                       final ContentConverter contentConverter,
                                       String contentTitle,
                                       final Callback callback);

    /**
     * Send message to recipients with title, message, binary data and a converter that produces content.
     *
     * @param activity           The activity to be used to launch authentication flows.
     * @param requestId          The request id provided to cancel the request if needed
     * @param recipients         A set of recipients for this message.
     * @param message            The message text.
     * @param title              The message title.
     * @param url                The url for the binary data
     * @param binaryData         The binary data
     * @param binaryContentType  The content type of the binary data
     * @param previewData        The preview image data
     * @param previewSize        The size in byte count of the preview image.
     * @param previewContentType The content type of the preview data
     * @param contentConverter   The converter that will be used to convert the binary data to the content
     * @param contentTitle       The title of the dialog where user can choose any content application/receiver.
     *
     * @return A result object that can be used to assess success of operation.
     */
    public Response sendMessageToRecipientsSync(Activity activity,
                                                int requestId,
                                                List<String> recipients,
                                                String message,
                                                String title,
                                                String url,
                                                byte[] binaryData,
                                                String binaryContentType,
                                                byte[] previewData,
                                                int previewSize,
                                                String previewContentType,
                                                final ContentConverter contentConverter,
                                                String contentTitle);

    /**
     * Send message to recipients with title, message, binary data, additional data and a converter that produces content.
     *
     * @param activity           The activity to be used to launch authentication flows.
     * @param requestId          The request id provided to cancel the request if needed
     * @param recipients         A set of recipients for this message.
     * @param message            The message text.
     * @param title              The message title.
     * @param url                The url for the binary data
     * @param binaryData         The binary data
     * @param additionalData     Any additional data that needs to be saved along with the messages metadata
     * @param binaryContentType  The content type of the binary data
     * @param previewData        The preview image data
     * @param previewSize        The size in byte count of the preview image.
     * @param previewContentType The content type of the preview data
     * @param contentConverter   The converter that will be used to convert the binary data to the content
     * @param contentTitle       The title of the dialog where user can choose any content application/receiver.
     *
     * @return A result object that can be used to assess success of operation.
     */
    public Response sendMessageToRecipientsSync(Activity activity,
                                                int requestId,
                                                List<String> recipients,
                                                String message,
                                                String title,
                                                String url,
                                                byte[] binaryData,
                                                Map<String, String> additionalData,
                                                String binaryContentType,
                                                byte[] previewData,
                                                int previewSize,
                                                String previewContentType,
                                                final ContentConverter contentConverter,
                                                String contentTitle);

    /**
     * Sends a message with platform specific actions to the recipients.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param recipients A set of recipients for this message.
     * @param message    The message text.
     * @param title      The message title.
     * @param text       The text to use for the message.
     * @param actions    The messaging actions per platform.
     * @param callback   The callback to be invoked, it can be {@code null}.
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int sendMessageToRecipients(Activity activity,
                                       List<String> recipients,
                                       String message,
                                       String title,
                                       String text,
                                       Map<Platform, MessagingAction> actions,
                                       Callback callback);

    /**
     * Sends a message with platform specific actions to the recipients.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param requestId  The request id provided to cancel the request if needed
     * @param recipients A set of recipients for this message.
     * @param message    The message text.
     * @param title      The message title.
     * @param text       The text to use for the message.
     * @param actions    The messaging actions per platform.
     *
     * @return A result object that can be used to assess success of operation.
     */
    public Response sendMessageToRecipientsSync(Activity activity,
                                                int requestId,
                                                List<String> recipients,
                                                String message,
                                                String title,
                                                String text,
                                                Map<Platform, MessagingAction> actions);

    /**
     * Persists a user's raw metrics.
     *
     * @param activity    The activity to be used to launch authentication flows.
     * @param metricsList The list of metrics to persist to server
     * @param callback    The callback to be invoked, it can be {@code null}.
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int setRawMetrics(Activity activity, List<Metrics> metricsList, Callback callback);

    /**
     * Persists a user's raw metrics.
     *
     * @param activity    The activity to be used to launch authentication flows.
     * @param requestId   The request id provided to cancel the request if needed
     * @param metricsList The list of metrics to persist to server
     *
     * @return A result object that can be used to assess success of operation
     */
    public Response setRawMetricsSync(Activity activity, int requestId, List<Metrics> metricsList);

    /**
     * Get a list of computed metrics.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param userIds    A list of user ids for retrieving the computed metrics
     * @param metrics    The metrics to compute
     * @param callback   The callback to be invoked, it can be {@code null}
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int getComputedMetrics(Activity activity, List<String> userIds, List<Metrics> metrics, Callback callback);

    /**
     * Get a list of computed metrics.
     *
     * @param activity   The activity to be used to launch authentication flows.
     * @param requestId  The request id provided to cancel the request if needed
     * @param userIds    A list of user ids for retrieving the computed metrics
     * @param metrics    The metrics to compute
     *
     * @return A result object that can be used to assess success of operation
     */
    public Response getComputedMetricsSync(Activity activity, int requestId, List<String> userIds, List<Metrics> metrics);

    /**
     * Persists a user's possessions.
     *
     * @param activity    The activity to be used to launch authentication flows.
     * @param possessions A list of possessions to persist to server
     * @param callback    The callback to be invoked, it can be {@code null}
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int setPossessions(Activity activity, List<Possession> possessions, Callback callback);

    /**
     * Persists a user's possessions.
     *
     * @param activity    The activity to be used to launch authentication flows.
     * @param requestId   The request id provided to cancel the request if needed
     * @param possessions A list of possessions to persist to server
     *
     * @return A result object that can be used to assess success of operation
     */
    public Response setPossessionsSync(Activity activity, int requestId, List<Possession> possessions);

    /**
     * Get all of the possessions for the logged in user.
     *
     * @param activity The activity to be used to launch authentication flows.
     * @param callback The callback to be invoked, it can be {@code null}
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int getAllPossessions(Activity activity, Callback callback);

    /**
     * Get all of the possessions for the logged in user.
     *
     * @param activity  The activity to be used to launch authentication flows.
     * @param requestId The request id provided to cancel the request if needed
     *
     * @return A result object which will have the possessions if available.
     */
    public Response getAllPossessionsSync(Activity activity, int requestId);

    /**
     * Validates the purchase.
     *
     * @param activity      The activity to be used to launch authentication flows.
     * @param purchasedItem The purchased item
     * @param callback      The callback to be invoked, it can be {@code null}
     * @return  the result of the request or pending if needs to be retrieved asynchronously, negative value otherwise
     */
    public int validatePurchase(Activity activity, PurchasedItem purchasedItem, Callback callback);

    /**
     * Validates the purchase.
     *
     * @param activity      The activity to be used to launch authentication flows.
     * @param requestId     The request id provided to cancel the request if needed
     * @param purchasedItem The purchased item
     *
     * @return A result object that can be used to assess success of operation.
     */
    public Response validatePurchaseSync(Activity activity, int requestId, PurchasedItem purchasedItem);

    /**
     * Process the event notification.
     *
     * @param event The event instance to process.
     */
    public void processEventNotification(Event event);

    /**
     * Posts a session update response to the sdk.
     *
     * @param response The post session response
     */
    public void postSessionUpdate(Response response);

    /**
     * Key of the content rotation value passed to the {@link ContentConverter}.
     */
    public static final String CONTENT_ROTATION = "me.tango.sdk.content.rotation";

    /**
     * Cancels the specified request.
     *
     * @param requestId The request id provided while issuing the request.
     */
    void cancelRequest(int requestId);
}
