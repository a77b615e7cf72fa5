package unnamed

/** The home, diet and body-data cards name the health presenter after the body data it loads. */
typealias BodyDataPresenter = HealthPresenter
