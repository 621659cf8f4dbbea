package app.crypto

class BasicProfile : BaseProfile(AttributeConfig.AttributeKind.BASIC)
