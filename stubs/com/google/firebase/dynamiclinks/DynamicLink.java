/*
 * buildShortDynamicLink never contacts a server and its task is already complete when it is
 * returned, whereas the real library sends the request to the Dynamic Links service and its task
 * completes only on that service's response.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for Firebase Dynamic Links' DynamicLink and its Builder and GoogleAnalyticsParameters
 * (no registry serves the library). buildShortDynamicLink makes the link locally: the domain
 * prefix, "/", and a code derived from the long link (the link and its analytics parameters), so
 * the same parameters always give the same short link. Suffix 1 (UNGUESSABLE) gives 17
 * characters, any other (2, SHORT) 4.
 */
public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private GoogleAnalyticsParameters analytics;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            this.analytics = parameters;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            if (domainUriPrefix == null || domainUriPrefix.trim().isEmpty()) {
                throw new IllegalArgumentException(
                        "FDL domain is missing. Set with setDomainUriPrefix() or setDynamicLinkDomain().");
            }
            TaskCompletionSource<ShortDynamicLink> source = new TaskCompletionSource<>();
            if (link == null) {
                source.setException(new IllegalArgumentException("Missing link"));
                return source.getTask();
            }
            String prefix = domainUriPrefix.trim();
            if (!prefix.contains("://")) {
                prefix = "https://" + prefix;
            }
            while (prefix.endsWith("/")) {
                prefix = prefix.substring(0, prefix.length() - 1);
            }
            StringBuilder longLink = new StringBuilder(prefix).append("/?link=").append(encode(link.toString()));
            if (analytics != null) {
                appendParam(longLink, "utm_source", analytics.source);
                appendParam(longLink, "utm_medium", analytics.medium);
                appendParam(longLink, "utm_campaign", analytics.campaign);
            }
            // The code takes the first 17 or 4 bytes of a SHA-256 digest of the long link and maps
            // each byte modulo 62 onto the 62 digits and letters. The real short codes are issued
            // by the service instead.
            final Uri shortLink = Uri.parse(prefix + "/" + code(longLink.toString(), suffix == 1 ? 17 : 4));
            source.setResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
            return source.getTask();
        }

        private static void appendParam(StringBuilder sb, String name, String value) {
            if (value != null) {
                sb.append('&').append(name).append('=').append(encode(value));
            }
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String code(String longLink, int length) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(longLink.getBytes(StandardCharsets.UTF_8));
                String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    code.append(alphabet.charAt((hash[i] & 0xFF) % alphabet.length()));
                }
                return code.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        final String source;
        final String medium;
        final String campaign;

        GoogleAnalyticsParameters(String source, String medium, String campaign) {
            this.source = source;
            this.medium = medium;
            this.campaign = campaign;
        }

        public static final class Builder {
            private String source;
            private String medium;
            private String campaign;

            public Builder() {
            }

            public Builder setSource(String source) {
                this.source = source;
                return this;
            }

            public Builder setMedium(String medium) {
                this.medium = medium;
                return this;
            }

            public Builder setCampaign(String campaign) {
                this.campaign = campaign;
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(source, medium, campaign);
            }
        }
    }
}
