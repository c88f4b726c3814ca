package overlay

typealias Attributes = app.util.attributes.AttributeState
