package com.evriria.sdk;

import java.util.List;

/**
 * Told the events of a partner ad (clicks, dismissals, ...), with any extra values the partner
 * gives.
 */
public interface AdapterListener {
    void onEvent(AdEvent event, List<Object> extras);
}
