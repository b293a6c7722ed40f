/*
 * Reuses PromoStore's lookup, update and insert logic, but overrides items() so that all of it
 * acts on a separate static list of auto-install entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the apps to auto-install for the life of the process, apart from the promoted ones.
 */
public class AutoInstallStore extends PromoStore {
    private static final List<PromoItem> autoInstallItems = new ArrayList<>();

    @Override
    protected List<PromoItem> items() {
        return autoInstallItems;
    }
}
