// Stand-in for the carriers' billing SDKs, which are not rebuilt here: nothing is ever paid.
package main.box.root;

public class DBusinessLogic {
}
