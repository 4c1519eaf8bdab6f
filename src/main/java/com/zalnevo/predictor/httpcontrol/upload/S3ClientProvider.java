/*
 * Builds the Amazon S3 stack lazily and keeps each piece on the instance: a Cognito caching
 * credentials provider, an S3 client signed with it, and a TransferUtility on that client with
 * face-s3-data as default bucket. Each getter creates its object on first call and returns the
 * same one afterwards, and getTransferUtility pulls in getS3Client, which pulls in
 * getCredentialsProvider. Only the application context is handed to the AWS objects, so no
 * Activity is held by them.
 */
package com.zalnevo.predictor.httpcontrol.upload;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.zalnevo.predictor.logging.AppLogger;

public class S3ClientProvider {
    private CognitoCachingCredentialsProvider credentialsProvider;
    private AmazonS3Client s3Client;
    private TransferUtility transferUtility;

    private CognitoCachingCredentialsProvider getCredentialsProvider(Context context) {
        if (credentialsProvider == null)
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    context.getApplicationContext(),
                    "us-west-2:YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.fromName("us-west-2") // Cognito Region
            );
        return credentialsProvider;
    }

    public AmazonS3Client getS3Client(Context context) {
        if (s3Client == null) {
            s3Client = new AmazonS3Client(getCredentialsProvider(context.getApplicationContext()));
            // S3 requests go to us-west-1 while credentials come from the us-west-2 Cognito pool;
            // the two regions are set separately.
            s3Client.setRegion(Region.getRegion(Regions.fromName("us-west-1"))); // S3 Bucket Region
        }
        return s3Client;
    }

    public TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            // If building throws, the error is logged and null is returned; the field stays null,
            // so the next call tries again.
            try {
                transferUtility = TransferUtility
                        .builder().context(context.getApplicationContext())
                        .s3Client(getS3Client(context.getApplicationContext())).defaultBucket("face-s3-data")
                        .build();
            } catch (Throwable t) {
                AppLogger.error("Util", t.toString());
            }
        }
        return transferUtility;
    }
}
