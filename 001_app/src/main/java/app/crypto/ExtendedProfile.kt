package app.crypto

class ExtendedProfile : BaseProfile(AttributeConfig.AttributeKind.EXTENDED)
