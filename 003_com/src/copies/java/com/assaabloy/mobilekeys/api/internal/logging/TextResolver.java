package com.assaabloy.mobilekeys.api.internal.logging;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves ids to text.
 */
public interface TextResolver {
    /**
     * Builds the text for an id and up to three optional strings.
     *
     * @param   id
     *          entry selector.
     * @param   signature
     *          optional first string.
     * @param   primary
     *          optional second string.
     * @param   secondary
     *          optional third string.
     * @return  the resulting text.
     */
    @NotNull
    String formatId(
            long id,
            @Nullable String signature,
            @Nullable String primary,
            @Nullable String secondary
    );

    /**
     * Builds the text for an id.
     *
     * @param   id
     *          entry selector.
     * @return  the resulting text.
     */
    @NotNull
    String encodeId(long id);
}
