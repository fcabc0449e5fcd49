// Stand-in for Koin 1.0.x (org.koin.core.parameter): the parameters handed to a definition; both names are one type.
package org.koin.core.parameter

typealias ParameterDefinition = () -> List<Any?>

typealias ParametersDefinition = ParameterDefinition
