/*
 * A profile bound to the DEFAULT attribute kind, inheriting all behaviour from BaseProfile.
 */
package app.crypto

class DefaultEventTracker : BaseProfile(AttributeConfig.AttributeKind.DEFAULT)
