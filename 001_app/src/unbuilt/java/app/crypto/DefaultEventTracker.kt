package app.crypto

class DefaultEventTracker : TypedEvent(AttributeConfig.Type.DEFAULT)
