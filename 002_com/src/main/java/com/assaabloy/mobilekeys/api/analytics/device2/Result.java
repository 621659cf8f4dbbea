package com.assaabloy.mobilekeys.api.analytics.device2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable pair of an int code and an optional message; EMPTY holds a Placeholder, not a Result.
 */
public final class Result {
   @NotNull
   public static final Result.Placeholder EMPTY = new Result.Placeholder((byte)0);
   public final int code;
   @Nullable
   public final String message;

   public Result(int code, @Nullable String message) {
      this.code = code;
      this.message = message;
   }

   public static final class Placeholder {
      private Placeholder() {
      }

      /**
       * The byte argument is ignored; it only gives the private constructor a public route.
       */
      public Placeholder(byte defaultConstructorMarker) {
         this();
      }
   }
}
