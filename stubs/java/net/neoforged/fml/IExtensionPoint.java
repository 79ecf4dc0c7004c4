// Stand-in for FML's IExtensionPoint: marker for extensions a mod registers on its ModContainer.
package net.neoforged.fml;

public interface IExtensionPoint {}
