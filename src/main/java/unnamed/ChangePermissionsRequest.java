/*
 * A player command sent under the name changePermissions that carries a permissions payload.
 */
package unnamed;

public final class ChangePermissionsRequest extends PlayerCommand {

    public final PermissionsPayload permissions;

    public ChangePermissionsRequest(PermissionsPayload permissions) {
        super("changePermissions");
        this.permissions = permissions;
    }
}
