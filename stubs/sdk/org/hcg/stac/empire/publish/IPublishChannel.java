// Stand-in for the host game's publish channel interface; the code only names the type.
package org.hcg.stac.empire.publish;

public interface IPublishChannel {
}
