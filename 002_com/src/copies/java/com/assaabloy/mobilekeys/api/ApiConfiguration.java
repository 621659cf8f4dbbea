/*
 * Holds the settings an application passes to the API: identifiers, target environment, and
 * parameter objects for NFC, network, events and analytics. The constructor is package-private, so
 * callers outside the package get instances from Builder. Builder starts with default-built
 * parameter objects and an empty notification id, and its setters replace these values one by one.
 * build checks the application id and the description before it creates the configuration. The
 * result exposes each value through a getter and has no setters.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkConfiguration;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.reflect.ReflectiveUtils;

/**
 * Configuration for the Mobile Keys API.
 */
public class ApiConfiguration
{

	/**
	 * All fields are final and are assigned once in the constructor; each getter returns the
	 * stored reference as it is.
	 */
	private final String applicationId;
	private final String applicationDescription;
	private final String appIdForNotification;
	private final Environment environment;
	private final NfcParameters nfcParameters;
	private final NetworkParameters networkParameters;
	private final EventParameters eventParameters;
	private final AnalyticsConfiguration analyticsConfiguration;

	/**
	 * Package-private, so code outside the package must go through Builder.build, which runs the
	 * id and description checks first.
	 */
	ApiConfiguration(String applicationId,
	                 String applicationDescription,
	                 Environment environment,
	                 NfcParameters nfcParameters,
	                 NetworkParameters networkParameters,
	                 EventParameters eventParameters,
	                 String appIdForNotification,
	                 AnalyticsConfiguration analyticsConfiguration)
	{
		this.applicationId = applicationId;
		this.applicationDescription = applicationDescription;
		this.environment = environment;
		this.nfcParameters = nfcParameters;
		this.networkParameters = networkParameters;
		this.eventParameters = eventParameters;
		this.appIdForNotification = appIdForNotification;
		this.analyticsConfiguration = analyticsConfiguration;
	}

	/**
	 * Returns a unique application identifier
	 * @return Application identifier
	 */
	public String applicationId()
	{
		return applicationId;
	}

	/**
	 * Returns an application description
	 * @return Application description
	 */
	public String applicationDescription()
	{
		return applicationDescription;
	}

	/**
	 * Returns the environment
	 * @return Environment
	 */
	public Environment environment()
	{
		// May be null: Builder gives environment no default, and build does not check it.
		return environment;
	}

	/**
	 * Returns Nfc parameters
	 * @return Nfc parameters
	 */
	public NfcParameters nfcParameters()
	{
		return nfcParameters;
	}

	/**
	 * Returns network parameters
	 * @return Network parameters
	 */
	public NetworkParameters networkParameters()
	{
		return networkParameters;
	}

	/**
	 * Returns event parameters
	 * @return Event parameters
	 */
	public EventParameters eventParameters()
	{
		return eventParameters;
	}

	/**
	 * @return app id for notification
	 */
	public String appIdForNotification()
	{
		// Empty when setAppIdForNotification was never called, because Builder starts this value
		// as an empty string.
		return appIdForNotification;
	}

	/**
	 * Returns Analytics configuration
	 * @return Analytics configuration
	 */
	public AnalyticsConfiguration analyticsConfiguration() {
		return analyticsConfiguration;
	}

	/**
	 * Builder for ApiConfiguration.
	 */
	public static class Builder
	{
		/**
		 * applicationId, applicationDescription and environment start as null, and build checks
		 * only the first two.
		 */
		private String applicationId;
		private String applicationDescription;
		private String appIdForNotification = "";
		private Environment environment;
		/**
		 * Each parameter object is built with its own builder's defaults when this Builder is
		 * created, so a caller sets only the values that differ.
		 */
		private NfcParameters nfcParameters = new NfcConfiguration.Builder().build();
		private NetworkParameters networkParameters = new NetworkConfiguration.Builder().build();
		private EventParameters eventParameters = new EventConfiguration.Builder().build();
		private AnalyticsConfiguration analyticsConfiguration = new AnalyticsConfiguration.Builder().build();

		public Builder setApplicationId(String applicationId)
		{
			this.applicationId = applicationId;
			// Each setter returns this so calls can be chained up to build.
			return this;
		}

		public Builder setApplicationDescription(String applicationDescription)
		{
			this.applicationDescription = applicationDescription;
			return this;
		}

		public Builder setEnvironment(Environment environment)
		{
			this.environment = environment;
			return this;
		}

		/**
		 * Setters accept any value, null included, and replace the default without a check; build
		 * does not look at these parameter objects.
		 */
		public Builder setNfcParameters(NfcParameters nfcParameters)
		{
			this.nfcParameters = nfcParameters;
			return this;
		}

		public Builder setNetworkParameters(NetworkParameters networkParameters)
		{
			this.networkParameters = networkParameters;
			return this;
		}

		public Builder setEventParameters(EventParameters eventParameters)
		{
			this.eventParameters = eventParameters;
			return this;
		}

		/**
		 * Sets the Analytics configuration
		 * @param analyticsConfiguration the configuration
		 * @return builder
		 */
		public Builder setAnalyticsConfiguration(AnalyticsConfiguration analyticsConfiguration)
		{
			this.analyticsConfiguration = analyticsConfiguration;
			return this;
		}

		/**
		 * @param appIdForNotification app id for notification
		 * @return the builder
		 */
		public Builder setAppIdForNotification(String appIdForNotification)
		{
			this.appIdForNotification = appIdForNotification;
			return this;
		}

		/**
		 * Returns the built {@link ApiConfiguration}
		 * @return the built {@link ApiConfiguration}
		 */
		public ApiConfiguration build()
		{
			// The dispatch call receives applicationId and returns a Boolean; when the result is
			// true, build throws IllegalArgumentException and no configuration is created.
			if ((Boolean) ReflectiveUtils.dispatch(new Object[]{applicationId}, -63656469 * -2029678965, 63656469 * -2029678965, (int) System.currentTimeMillis()))
			{
				throw new IllegalArgumentException("Application id must be specified");
			}
			// The same check then runs on applicationDescription; if both checks would fail, the
			// id message is the one thrown because it runs first.
			if ((Boolean) ReflectiveUtils.dispatch(new Object[]{applicationDescription}, -63656469 * -2029678965, 63656469 * -2029678965, (int) System.currentTimeMillis()))
			{
				throw new IllegalArgumentException("Application description must be specified");
			}
			// Arguments follow the constructor's order, where appIdForNotification comes after
			// eventParameters and not next to the other strings.
			return new ApiConfiguration(applicationId,
					applicationDescription,
					environment,
					nfcParameters,
					networkParameters,
					eventParameters,
					appIdForNotification,
					analyticsConfiguration);
		}
	}
}
