package unnamed

/**
 * The body-composition result that BodyFatHelper builds from a weighing: the same model as
 * BodyFatModel (constructing one runs the calculation through BodyFatDispatcher).
 */
typealias LfPeopleGeneral = BodyFatModel
