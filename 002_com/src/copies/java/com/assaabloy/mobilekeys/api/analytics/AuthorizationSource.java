/*
 * Follows the Kotlin suspend convention: the returned Object is either the AuthorizationResponse
 * or the suspension marker, with the Continuation resumed later.
 */
package com.assaabloy.mobilekeys.api.analytics;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AuthorizationSource {
   /**
    * Supplies an {@link AuthorizationResponse} from a coroutine.
    */
   @Nullable
   Object fetchAuthorization(@NotNull Continuation<? super AuthorizationResponse> $completion);
}
