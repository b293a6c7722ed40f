/*
 * Holds promo entries in a static list that every instance shares, so the new PromoStore that
 * parseConfig creates on each call still sees earlier entries. Every method locks on the list
 * returned by items(), and subclasses override it to point at their own list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the promoted apps for the life of the process, matched by url.
 */
public class PromoStore {
    private static final List<PromoItem> promoItems = new ArrayList<>();

    protected List<PromoItem> items() {
        return promoItems;
    }

    /**
     * Matches by url only; the item argument is not consulted.
     */
    public boolean exists(PromoItem item, String url) {
        synchronized (items()) {
            for (PromoItem stored : items()) {
                if (stored.url.equals(url)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Replaces every entry whose url equals the new item's url; with no match the list is
     * unchanged, which is why parseConfig calls exists first.
     */
    public void update(PromoItem item) {
        synchronized (items()) {
            List<PromoItem> list = items();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).url.equals(item.url)) {
                    list.set(i, item);
                }
            }
        }
    }

    /**
     * Appends without checking for duplicates.
     */
    public void insertAll(List<PromoItem> newItems) {
        synchronized (items()) {
            items().addAll(newItems);
        }
    }
}
