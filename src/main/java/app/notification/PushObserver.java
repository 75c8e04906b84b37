package unnamed;

public interface ResultCallback4 {
    /**
     * Both outcomes carry the notification content.
     */
    void onFailure(NotificationContent notificationContent);

    void onSuccess(NotificationContent notificationContent);
}
