// Stand-in for Koin 1.0.x (org.koin.core.scope.Scope): named in requests only; this container has one global scope.
package org.koin.core.scope

class Scope
