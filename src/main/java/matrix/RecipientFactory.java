package matrix;

import com.flipkart.crm.commservice.concreteClasses.Address;
import com.flipkart.crm.commservice.interfaces.iAddress;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads each report's recipients from recipients.properties: the ReportName as key, and a
 * comma-separated list of e-mail addresses as value.
 */
public class RecipientFactory {
	private static final Logger logger = LoggerFactory.getLogger(RecipientFactory.class);
	private Properties recipients = new Properties();

	public RecipientFactory() {
		try (InputStream in = RecipientFactory.class.getResourceAsStream("/recipients.properties")) {
			recipients.load(in);
		} catch (IOException e) {
			logger.error("Could not read recipients.properties", e);
		}
	}

	/**
	 * An empty list when the report has no entry. Each address is named by the part before its @.
	 */
	public List<iAddress> getRecipients(ReportName reportName) {
		List<iAddress> addressList = new ArrayList<iAddress>();
		for (String email : recipients.getProperty(reportName.name(), "").split(",")) {
			if (!email.trim().isEmpty()) {
				addressList.add(new Address(email.trim().split("@")[0], email.trim()));
			}
		}
		return addressList;
	}
}
