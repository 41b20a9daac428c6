/*
 * Builds Google Analytics campaign parameters as a map from measurement keys to values.
 * PushHitBuilder presets the source and medium in its constructor and adds short, chainable setter
 * names.
 */
package com.teltatro.friday.fragments.helpers.tracking;

import java.util.HashMap;
import java.util.Map;

public class GaHitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        /**
         * Each setter puts one campaign key into this map and returns the builder for chaining;
         * setting the same field again overwrites the earlier value.
         */
        public Map<String, String> params = new HashMap<String, String>();

        public Map<String, String> getParams() {
            return params;
        }

        public HitBuilder setCampaignName(String name) {
            params.put("&cn", name);
            return this;
        }

        public HitBuilder setCampaignContent(String content) {
            params.put("&cc", content);
            return this;
        }

        public HitBuilder setCampaignKeyword(String keyword) {
            params.put("&ck", keyword);
            return this;
        }

        public HitBuilder setCampaignSource(String source) {
            params.put("&cs", source);
            return this;
        }

        public HitBuilder setCampaignMedium(String medium) {
            params.put("&cm", medium);
            return this;
        }

    }

    public static class PushHitBuilder extends HitBuilder<HitBuilder> {
        public PushHitBuilder() {
            super();
            //special values for OneSignal
            setCampaignSource("one signal");
            setCampaignMedium("推播");
        }

        public PushHitBuilder setKeyword(String keyword) {
            // Calls the parent version directly. Calling this.setCampaignKeyword would reach the
            // override below, which calls back here, and the two would recurse without end.
            super.setCampaignKeyword(keyword);
            return this;
        }

        public PushHitBuilder setContent(String content) {
            super.setCampaignContent(content);
            return this;
        }

        public PushHitBuilder setName(String name) {
            super.setCampaignName(name);
            return this;
        }

        /**
         * The overrides route the generic setters through the short ones, so both sets of names
         * end in the same map entries.
         */
        @Override
        public HitBuilder setCampaignName(String name) {
            return setName(name);
        }

        @Override
        public HitBuilder setCampaignContent(String content) {
            return setContent(content);
        }

        @Override
        public HitBuilder setCampaignKeyword(String keyword) {
            return setKeyword(keyword);
        }

    }
}
