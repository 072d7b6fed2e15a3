package organization;

/**
 * The organisation features the app offers; the host app sets them at start.
 */
public class OrgManager {
    public static OrgManager instance;

    /**
     * Whether members can be invited from the organisation's departments.
     */
    public boolean orgInviteEnabled = true;

    public static OrgManager getInstance() {
        if (instance == null) {
            instance = new OrgManager();
        }
        return instance;
    }

    public boolean isOrgInviteEnabled() {
        return orgInviteEnabled;
    }
}
